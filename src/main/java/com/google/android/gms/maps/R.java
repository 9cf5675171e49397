package com.google.android.gms.maps;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int ambientEnabled = 2130968623;
        public static int cameraBearing = 2130968702;
        public static int cameraMaxZoomPreference = 2130968703;
        public static int cameraMinZoomPreference = 2130968704;
        public static int cameraTargetLat = 2130968705;
        public static int cameraTargetLng = 2130968706;
        public static int cameraTilt = 2130968707;
        public static int cameraZoom = 2130968708;
        public static int latLngBoundsNorthEastLatitude = 2130969060;
        public static int latLngBoundsNorthEastLongitude = 2130969061;
        public static int latLngBoundsSouthWestLatitude = 2130969062;
        public static int latLngBoundsSouthWestLongitude = 2130969063;
        public static int liteMode = 2130969153;
        public static int mapType = 2130969156;
        public static int uiCompass = 2130969554;
        public static int uiMapToolbar = 2130969555;
        public static int uiRotateGestures = 2130969556;
        public static int uiScrollGestures = 2130969557;
        public static int uiScrollGesturesDuringRotateOrZoom = 2130969558;
        public static int uiTiltGestures = 2130969559;
        public static int uiZoomControls = 2130969560;
        public static int uiZoomGestures = 2130969561;
        public static int useViewLifecycle = 2130969573;
        public static int zOrderOnTop = 2130969605;

        private attr() {
        }
    }

    public static final class id {
        public static int hybrid = 2131296566;
        public static int none = 2131296729;
        public static int normal = 2131296730;
        public static int satellite = 2131296782;
        public static int terrain = 2131296869;

        private id() {
        }
    }

    public static final class styleable {
        public static int MapAttrs_ambientEnabled = 0;
        public static int[] MapAttrs = new int[]{2130968623, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130969060, 2130969061, 2130969062, 2130969063, 2130969153, 2130969156, 2130969554, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969573, 2130969605};
        public static int MapAttrs_cameraBearing = 1;
        public static int MapAttrs_cameraMaxZoomPreference = 2;
        public static int MapAttrs_cameraMinZoomPreference = 3;
        public static int MapAttrs_cameraTargetLat = 4;
        public static int MapAttrs_cameraTargetLng = 5;
        public static int MapAttrs_cameraTilt = 6;
        public static int MapAttrs_cameraZoom = 7;
        public static int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static int MapAttrs_liteMode = 12;
        public static int MapAttrs_mapType = 13;
        public static int MapAttrs_uiCompass = 14;
        public static int MapAttrs_uiMapToolbar = 15;
        public static int MapAttrs_uiRotateGestures = 16;
        public static int MapAttrs_uiScrollGestures = 17;
        public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
        public static int MapAttrs_uiTiltGestures = 19;
        public static int MapAttrs_uiZoomControls = 20;
        public static int MapAttrs_uiZoomGestures = 21;
        public static int MapAttrs_useViewLifecycle = 22;
        public static int MapAttrs_zOrderOnTop = 23;

        private styleable() {
        }
    }
}
