package com.bratevio.tussam.utils;

import com.bratevio.tussam.MainActivity;

public class Constants {

    public static MainActivity mainActivityReference;
    public static Boolean showAlertasTarjetas = true;
}
