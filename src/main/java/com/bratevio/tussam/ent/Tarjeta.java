package com.bratevio.tussam.ent;

import android.content.Context;
import android.nfc.Tag;

import com.bratevio.tussam.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable
public class Tarjeta implements Serializable {
    /**
     * Pins the serialization version, so Java serialization does not compute one from the class
     * shape.
     */
    static final long serialVersionUID = 8106271504271870812L;

    /**
     * ORMLite identifies a row by this value, so it must be unique per card.
     */
    @DatabaseField(columnName="chipNumber",id = true)
    private String chipNumber;
    @DatabaseField(columnName="name")
    protected String name=null;
    @DatabaseField(columnName="passCode")
    private int passCode;
    @DatabaseField(columnName="passName")
    private String passName;

    @DatabaseField(columnName="lastOpDate")
    private String lastOpDate;
    @DatabaseField(columnName="expiryDate")
    private String expiryDate;

    @DatabaseField(columnName="mainStartDate")
    private String mainStartDate;
    @DatabaseField(columnName="mainEndDate")
    private String mainEndDate;
    @DatabaseField(columnName="extensionStartDate")
    private String extensionStartDate;
    @DatabaseField(columnName="extensionEndDate")
    private String extensionEndDate;

    @DatabaseField(columnName="moneyCredit")
    private int moneyCredit;
    @DatabaseField(columnName="tripsCredit")
    private int tripsCredit;
    @DatabaseField(columnName="resultCode")
    private int resultCode;
    private boolean favorita;
    private boolean showAlert=false;


    private boolean update;
    private EstadoTarjeta estado;

    /**
     * Copies every argument as given; only this constructor sets favorita, and showAlert and
     * update stay false.
     */
    public Tarjeta(String name, String chipNumber, int passCode, String passName, String lastOpDate, String expiryDate,
            String mainStartDate, String mainEndDate, String extensionStartDate, String extensionEndDate,
            int moneyCredit, int tripsCredit, int resultCode, boolean favorita) {
        super();
        this.name = name;
        this.chipNumber = chipNumber;
        this.passCode = passCode;
        this.passName = passName;
        this.lastOpDate = lastOpDate;
        this.expiryDate = expiryDate;
        this.mainStartDate = mainStartDate;
        this.mainEndDate = mainEndDate;
        this.extensionStartDate = extensionStartDate;
        this.extensionEndDate = extensionEndDate;
        this.moneyCredit = moneyCredit;
        this.tripsCredit = tripsCredit;
        this.resultCode = resultCode;
        this.favorita = favorita;
    }

    /**
     * Builds a card from a response with Spanish keys; a key that is absent or JSON null leaves
     * its field at the Java default (null or 0), so null dates and pass name must be expected.
     */
    public Tarjeta(JSONObject obj){
        try {
            if (!obj.isNull("numeroSerie")) {
                this.chipNumber = obj.getString("numeroSerie");
            }
            // name is not read from the payload; it starts as an empty string.
            this.setName("");

            if (!obj.isNull("codigoTitulo")) {
                this.passCode = obj.getInt("codigoTitulo");
            }
            if (!obj.isNull("nombreTitulo")) {
                this.passName = obj.getString("nombreTitulo");
            }
            if (!obj.isNull("ultimaOperacion")) {
                this.lastOpDate = obj.getString("ultimaOperacion");
            }
            if (!obj.isNull("caducidad")) {
                this.expiryDate = obj.getString("caducidad");
            }
            if (!obj.isNull("inicioValidez")) {
                this.mainStartDate = obj.getString("inicioValidez");
            }
            if (!obj.isNull("finValidez")) {
                this.mainEndDate = obj.getString("finValidez");
            }
            if (!obj.isNull("inicioAmpliacion")) {
                this.extensionStartDate = obj.getString("inicioAmpliacion");
            }
            if (!obj.isNull("finAmpliacion")) {
                this.extensionEndDate = obj.getString("finAmpliacion");
            }
            if (!obj.isNull("saldoMonedero")) {
                this.moneyCredit = obj.getInt("saldoMonedero");
            }
            if (!obj.isNull("saldoViajes")) {
                this.tripsCredit = obj.getInt("saldoViajes");
            }
            if (!obj.isNull("resultado")) {
                this.resultCode = obj.getInt("resultado");
            }


        } catch (JSONException e) {
            // A wrong-typed value stops parsing at that key: fields assigned before it keep their
            // values and the rest stay at defaults.
            e.printStackTrace();
        }
    }
    /**
     * ORMLite requires a no-argument constructor; this one sets chipNumber to "0", every date and
     * passName to an empty string and every number to 0, while name stays null.
     */
    public Tarjeta() {
        super();
        this.setChipNumber("0");
        this.setPassCode(0);
        this.setPassName("");
        this.setLastOpDate("");
        this.setExpiryDate("");
        this.setMainStartDate("");
        this.setMainEndDate("");
        this.setExtensionStartDate("");
        this.setExtensionEndDate("");
        this.setMoneyCredit(0);
        this.setTripsCredit(0);
        this.setResultCode(0);
    }



    /**
     * Takes the first four bytes of the tag's hardware ID, reverses their order and parses them as
     * one hexadecimal number. Example: bytes 01 02 03 04 give hex "01020304", and the loop appends
     * "04", "03", "02", "01". Long.decode("0x04030201") then returns 67305985. Eight hex digits
     * always fit a long, so the result lies between 0 and 4294967295.
     */
    public static String getCardId(Tag tag) {

        /**
         * Takes a Tag and returns the decimal contactless ID for that tag
         */
        byte[] testID = tag.getId();

        // reversing bytes
        StringBuilder sub_id = new StringBuilder();
        String hex_id = getHexString(testID);
        if (hex_id != null)
            for (int i = 6; i >= 0; i -= 2) {
                sub_id.append(hex_id.substring(i, i + 2)); // Each byte is 2 hex chars long
            }

        // The "0x" prefix makes Long.decode read the digits as hexadecimal; without it, the digits
        // A to F would throw NumberFormatException.
        long lng = Long.decode("0x" + sub_id); // Transform Hex String to Long


       return String.valueOf(lng);
    }

    private static final byte[] HEX_CHAR_TABLE = {
            (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7',
            (byte)'8', (byte)'9', (byte)'A', (byte)'B',
            (byte)'C', (byte)'D', (byte)'E', (byte)'F'
    };

    /**
     * Encodes the first four bytes as eight uppercase hex characters, high nibble first; byte 0xAB
     * gives v = 171, so 171 >>> 4 = 10 maps to 'A' and 171 & 0x0F = 11 maps to 'B'.
     */
    private static String getHexString(byte[] raw) {

        byte[] hex = new byte[8];
        int i = 0;
        int k =0;

        // Only the first 4 bytes are converted
        for (byte b : raw) {
            if(i >= 4){
                break;
            }
            i++;
            // Masking turns a negative byte such as -85 into 171, keeping both table indexes
            // within 0 to 15.
            int v = b & 0xFF;
            hex[k++] = HEX_CHAR_TABLE[v >>> 4];
            hex[k++] = HEX_CHAR_TABLE[v & 0x0F];
        }

        return new String(hex);
    }

    /**
     * Looks up a drawable named "t" followed by passCode, so passCode 41 resolves "t41";
     * getIdentifier returns 0 when no such drawable exists, which selects the default image.
     */
    public int getIdImgTarjeta(Context context) {
        int idImg;
        String nomImg = "t" + this.getPassCode();
        idImg = context.getResources().getIdentifier(nomImg,
                "drawable", context.getPackageName());
        if (idImg == 0) {
            idImg = R.drawable.img_t_default;
        }
        return idImg;
    }

    /**
     * Builds the card detail as [label, value] pairs in display order. resultCode 1 yields one
     * error row, and 2 or 5 yield a different single error row. Every other code, including 0 and
     * 4, goes through the pass-name check below.
     */
    public ArrayList<String[]> ToDoubleArray(Context activity) {

        ArrayList<String[]> lstTarjeta = new ArrayList<>();


        switch (this.resultCode) {

            case 1:
                lstTarjeta.add(new String[]{"Error", activity.getResources().getString(R.string.tarjetalistanegra)});
                break;
            case 2:
            case 5:
                lstTarjeta.add(new String[]{"Error", activity.getResources().getString(R.string.sindatostarjeta)});
                break;

            default:

                String pass = this.getPassName();

                // An empty or missing pass name is treated as a failed read and yields only an error
                // row.
                if (pass == null || pass.equals("")) {
                    lstTarjeta.add(new String[]{"Error", activity.getResources().getString(R.string.erroracceso)});
                } else {
                    lstTarjeta.add(new String[]{
                            activity.getResources().getString(R.string.titulo),
                            pass});

                    String fechaCaducidad = this.getExpiryDate();

                    // A missing or empty expiry date and the fixed value compared here are all
                    // shown as "-".
                    lstTarjeta.add(new String[]{activity.getResources().getString(R.string.fechacad), (fechaCaducidad == null || fechaCaducidad.equals("") || fechaCaducidad.equals("31/12/2063")) ? "-"
                            : fechaCaducidad});

                    String ultimaOperacionFecha = this.getLastOpDate();

                    // The last-operation row is skipped when empty, unlike the expiry row, which
                    // is always added.
                    if (!(ultimaOperacionFecha == null || ultimaOperacionFecha.equals(""))) {
                        lstTarjeta.add(new String[]{activity.getResources().getString(R.string.ultimaop),
                                ultimaOperacionFecha});
                    }

                    // passCode 30 to 69 shows moneyCredit divided by 1000 (1500 shows "1.5"). 70
                    // to 99 shows tripsCredit, and 100 and above shows validity periods. Below 30,
                    // no balance row is added.
                    if (this.passCode >= 30
                            && this.passCode < 70) {
                        lstTarjeta.add(new String[]{activity.getResources().getString(R.string.saldotareur),
                                String.valueOf(this.getMoneyCredit() / 1000.0)});
                    } else if (this.passCode >= 70
                            && this.passCode < 100) {
                        lstTarjeta.add(new String[]{activity.getResources().getString(R.string.saldotarvia),
                                String.valueOf(this.getTripsCredit())});
                    } else if (this.passCode >= 100) {

                        // Each period adds a start/end pair only when its start is non-empty; the
                        // end is added as stored, even if null or empty.
                        if (!(this.getMainStartDate() == null || this.getMainStartDate().equals(""))) {
                            lstTarjeta.add(new String[]{activity.getResources().getString(R.string.incioval),
                                    this.getMainStartDate()});
                            lstTarjeta.add(new String[]{activity.getResources().getString(R.string.finval),
                                    this.getMainEndDate()});
                        }

                        if (!(this.getExtensionStartDate() == null || this
                                .getExtensionStartDate().equals(""))) {
                            lstTarjeta.add(
                                    new String[]{activity.getResources().getString(R.string.incioamp),
                                            this.getExtensionStartDate()});
                            lstTarjeta.add(new String[]{activity.getResources().getString(R.string.finamp),
                                    this.getExtensionEndDate()});
                        }
                    }
                }
        }
        return lstTarjeta;
    }

    /**
     * Writes the identity under the keys chip, nombre, tipo and pass_name; a JSONException is
     * printed and the partly filled object is still returned.
     */
    public JSONObject ToJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("chip", this.getChipNumber());
            obj.put("nombre", this.getName());
            obj.put("tipo", this.getPassCode());
            obj.put("pass_name", this.getPassName());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Unlike ToJSON, this uses the key passName, always sets id to 0, adds the in-memory favorita
     * and update flags and lets JSONException reach the caller.
     */
    public JSONObject createGenericJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id",0);
        object.put("chip",chipNumber);
        object.put("nombre",name);
        object.put("tipo",passCode);
        object.put("passName", passName);
        object.put("isFavorita",favorita);
        object.put("isUpdate",update);
        return object;
    }

    /**
     * Dates, balances and resultCode have only private setters, so no method outside this class
     * can change them.
     */
    private String getExpiryDate() {
        return expiryDate;
    }

    private String getExtensionEndDate() {
        return extensionEndDate;
    }

    private String getExtensionStartDate() {
        return extensionStartDate;
    }

    private String getLastOpDate() {
        return lastOpDate;
    }

    private String getMainEndDate() {
        return mainEndDate;
    }

    private String getMainStartDate() {
        return mainStartDate;
    }

    private int getMoneyCredit() {
        return moneyCredit;
    }

    private int getPassCode() {
        return passCode;
    }

    private int getTripsCredit() {
        return tripsCredit;
    }

    private void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    private void setExtensionEndDate(String extensionEndDate) {
        this.extensionEndDate = extensionEndDate;
    }

    private void setExtensionStartDate(String extensionStartDate) {
        this.extensionStartDate = extensionStartDate;
    }

    private void setLastOpDate(String lastOpDate) {
        this.lastOpDate = lastOpDate;
    }

    private void setMainEndDate(String mainEndDate) {
        this.mainEndDate = mainEndDate;
    }

    private void setMainStartDate(String mainStartDate) {
        this.mainStartDate = mainStartDate;
    }

    private void setMoneyCredit(int moneyCredit) {
        this.moneyCredit = moneyCredit;
    }

    private void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    private void setTripsCredit(int tripsCredit) {
        this.tripsCredit = tripsCredit;
    }

    public String getChipNumber() {
        return chipNumber;
    }

    /**
     * No constructor sets estado, so this returns null until setEstado is called.
     */
    public EstadoTarjeta getEstado() {
        return estado;
    }

    public String getName() {
        return name;
    }

    public String getPassName() {
        return passName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public boolean isFavorita() {
        return favorita;
    }

    public boolean isPendienteRecarga(){
        return this.resultCode==4;
    }

    public boolean isShowAlert() {
        return showAlert;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setChipNumber(String chipNumber) {
        this.chipNumber = chipNumber;
    }

    public void setEstado(EstadoTarjeta estado) {
        this.estado = estado;
    }

    public void setFavorita(boolean favorita) {
        this.favorita = favorita;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassCode(int passCode) {
        this.passCode = passCode;
    }

    public void setPassName(String passName) {
        this.passName = passName;
    }

    public void setShowAlert(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
