// Stand-in for the Baidu location result: coordinates, address fields and the result type
// (TypeNetWorkLocation when the location setting gives a place, TypeServerError when it gives none).
package com.baidu.location;

public class BDLocation {

    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    int locType = TypeServerError;
    double latitude;
    double longitude;
    String country = "";
    String province = "";
    String city = "";
    String cityCode = "";
    String district = "";
    String adCode = "";
    String street = "";
    String streetNumber = "";

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** The location as JSON text (type, coordinates and address fields). */
    public String getVdrJsonString() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("locType", locType);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
            json.put("country", country);
            json.put("province", province);
            json.put("city", city);
            json.put("cityCode", cityCode);
            json.put("district", district);
            json.put("adCode", adCode);
            json.put("street", street);
            json.put("streetNumber", streetNumber);
        } catch (org.json.JSONException e) {
            return "{}";
        }
        return json.toString();
    }
}
