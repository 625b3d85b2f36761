/*
 * Plain holder of one CUSTOMERS row: DataLogicCustomers fills all five fields from its reader,
 * while DataLogicRepair.loadRepairTicket first builds one carrying only its id and then replaces
 * it.
 */
package com.telvozo.pos.customers;

/**
 * A customer of the shop: name, phone, the IMEI of the phone and its lock code.
 */
public class CustomerInfoExt {

    /**
     * Stays 0 until set; AddCustomerSearch returns the generated id without writing it back here.
     */
    private int id;
    private String name;
    private String phone;
    private String imei;
    private String codeVerrouillage;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getCodeVerrouillage() {
        return codeVerrouillage;
    }

    public void setCodeVerrouillage(String codeVerrouillage) {
        this.codeVerrouillage = codeVerrouillage;
    }
}
