/*
 * Turns a number of up to ten digits into a twelve-character string by inserting two check digits
 * after its fifth digit. calculate pads the number to ten digits, and extraerBytesTNS splits the
 * value's 32-bit binary form into four bytes. calcularDigitosControl then XORs those bytes,
 * rotates the result and maps each nibble to one character.
 */
package com.bratevio.tussam.utils;

public class ControlDigitsUtils {


    public static String calculate(String tnsComplete){

        StringBuilder strTNS = new StringBuilder(tnsComplete);

        while (strTNS.length() < 10) strTNS.insert(0, "0");

        String[] MSN = extraerBytesTNS(strTNS.toString());

        String S0 = MSN[0];
        String S1 = MSN[1];
        String S2 = MSN[2];
        String S3 = MSN[3];

        String DC = calcularDigitosControl(strTNS.toString(), S0, S1, S2, S3);

        // Traced for "1": bytes 0, 0, 0, 1 XOR to 1; 1 mod 7 rotates "00000001" to "00000010",
        // giving "02" and the result "000000200001".
        return strTNS.substring(0,5) + DC + strTNS.substring(5,10);
    }

    private static String calcularDigitosControl(String tnsComplete, String S0, String S1, String S2, String S3) {
        String HyD;
        long valor1 = BinToDec(S0);
        long valor2 = BinToDec(S1);
        long valor3 = BinToDec(S2);
        long valor4 = BinToDec(S3);
        long C = (int) valor2 ^ (int) valor1 ^ (int) valor3 ^ (int) valor4;

        String binLong = DecToBin(C, 8);

        long L = Long.parseLong(tnsComplete);
        // n8 and m57 give the value's remainder by 7, a rotation of 0 to 6 places.
        long n8 = L/7;
        long m57 = L - n8*7;
        String R = desplazarBitsDC(binLong, m57);

        long Hsin8 = BinToDec(R.substring(0,4));
        long Dsin8 = BinToDec(R.substring(4,8));

        // A nibble of 10 to 15 drops by 7, so 12 becomes 5 and each half yields one decimal digit.
        if(Hsin8 > 9){
            Hsin8 = Hsin8 - 7;
        }
        if(Dsin8 > 9){
            Dsin8 = Dsin8 - 7;
        }
        HyD = String.format("%d%d", Hsin8, Dsin8);
        return HyD;
    }

    private static String[] extraerBytesTNS(String tnsComplete) {
        String[] MSN = new String[4];

        long decTnsAux = Long.parseLong(tnsComplete);
        String binTnsAux = DecToBin(decTnsAux, 32);

        MSN[0] = binTnsAux.substring(0, 8);
        MSN[1] = binTnsAux.substring(8, 16);
        MSN[2] = binTnsAux.substring(16, 24);
        MSN[3] = binTnsAux.substring(24, 32);

        return MSN;
    }

    private static String DecToBin(long n, int length) {
        long i = n;
        int b;
        StringBuilder s = new StringBuilder();
        while (i != 0) {
            b = (int) (i / 2);
            if ((int) (i - 2L * b) == 1)
                s.insert(0, "1");
            else
                s.insert(0, "0");
            i = b;
        }
        // Zero produces no bits in the loop, so a placeholder is appended before padding to
        // length.
        if (s.length() == 0) s.append("0000");

        while (s.length() < length)
            s.insert(0, "0");
        return s.toString();
    }

    private static long BinToDec(String sBinario) {
        int iA, cA;
        long iB, iResultado;
        iResultado = 0;
        iB = 1;
        for (iA = sBinario.length(); iA > 0; iA--) {
            cA = sBinario.charAt(iA - 1);
            if (cA == '1')
                iResultado += iB;
            iB = 2 * iB;
        }
        return iResultado;
    }

    private static String BinToStr(String sBinario) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < sBinario.length(); i += 8) {
            int iB = (int) BinToDec(sBinario.substring(i, i + 8));
            if (iB != 0)
                s.insert(0, (char) iB);
        }
        return s.toString();
    }

    /**
     * Rotates the eight-character bit string left by j places: the bit at position i moves to i
     * minus j, wrapping past the start to the end. A j of 0 leaves the string unchanged.
     */
    private static String desplazarBitsDC(String s, long j) {
        String[] mBits = new String[8];
        for (int i = 1; i <= 8; i++) {
            int k = (int) (i - j);
            if (k < 0)
                k = 8 - Math.abs(k);
            else if (k == 0)
                k = 8;
            mBits[k - 1] = s.substring(i - 1, i);
        }
        StringBuilder sR = new StringBuilder();
        for (int i = 0; i < 8; i++)
            sR.append(mBits[i]);
        return sR.toString();
    }
}
