/*
 * Parses a JSON reply with success, message and an optional data field into fields read by the
 * accessors.
 */
package com.bratevio.tussam.ws.centrocontrol;

import org.json.JSONObject;

public class TUSSAMResponse {

    private boolean success;
    private String message;

    String getData() {
        return data;
    }

    private String data;

    TUSSAMResponse(String jsonString){
        try {
            JSONObject json = new JSONObject(jsonString);
            success=json.getBoolean("success");
            message = json.getString("message");
            // A missing or null data leaves the field null, and a parse failure keeps only the
            // fields set before it, so success stays false.
            if (!json.isNull("data")) {
                data = json.getString("data");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

}
