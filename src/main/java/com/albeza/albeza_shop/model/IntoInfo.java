/*
 * Collects the fields of one registration as a mutable Serializable object: identifiers, merchant
 * and account details, bank data and business-license data. Callers fill it through setters in any
 * order. The device number is the one exception: it is set only through setSnOrPasmNo, which keeps
 * regType, sn and pasmNo consistent. toString renders the whole object as JSON with Gson, so
 * logging or concatenating it prints every set field, including the id card and account numbers.
 */
package com.albeza.albeza_shop.model;

import com.google.gson.Gson;
import java.io.Serializable;

public class IntoInfo implements Serializable {
    /**
     * 0 by default, which matches the SN case of setSnOrPasmNo, yet sn stays null until that
     * method runs.
     */
    private int regType;
    private String sn;
    private String pasmNo;
    private String merchantType;
    private String bpId;
    private String agentNo;
    private String parentNode;
    private String allFileName;
    /**
     * cardAccountNo and accoun_no are separate fields with independent setters; nothing here keeps
     * them equal.
     */
    private String cardAccountNo;
    private String merchantName;
    private String area;
    private String address;
    /**
     * Stored as given, with no format or length check; every setter in this class assigns its
     * argument without validation.
     */
    private String id_card_no;
    private String accoun_no;
    private String bankMobilePhone;
    private String bank_name;
    private String account_name;
    private String zh_name;
    private String zh_address;
    private String business_type;
    private String industryType;
    private String cnaps_no;
    /**
     * The four license fields are independent Strings; setting one leaves the others as they were,
     * null by default.
     */
    private String licenseName;
    private String licenseNo;
    private String licenseArea;
    private String licenseAreaDetail;

    /**
     * regType 0 registers by a device SN, 1 by a PASM number; the other number is cleared.
     */
    public void setSnOrPasmNo(int regType, String no) {
        // Each call overwrites both numbers, so switching from 0 to 1 drops the earlier sn.
        this.regType = regType;
        // Any regType other than 0 or 1 clears both numbers but is still stored. For example,
        // setSnOrPasmNo(1, "A") leaves sn null and pasmNo "A".
        this.sn = regType == 0 ? no : null;
        this.pasmNo = regType == 1 ? no : null;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. JSON keys are the field names, so renaming a field
        // changes the output keys, and null fields are left out under Gson's default settings.
        return new Gson().toJson(this);
    }

    public int getRegType() {
        return regType;
    }

    public String getSn() {
        return sn;
    }

    public String getPasmNo() {
        return pasmNo;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public String getBpId() {
        return bpId;
    }

    public void setBpId(String bpId) {
        this.bpId = bpId;
    }

    public String getAgentNo() {
        return agentNo;
    }

    public void setAgentNo(String agentNo) {
        this.agentNo = agentNo;
    }

    public String getParentNode() {
        return parentNode;
    }

    public void setParentNode(String parentNode) {
        this.parentNode = parentNode;
    }

    public String getAllFileName() {
        return allFileName;
    }

    public void setAllFileName(String allFileName) {
        this.allFileName = allFileName;
    }

    public String getCardAccountNo() {
        return cardAccountNo;
    }

    public void setCardAccountNo(String cardAccountNo) {
        this.cardAccountNo = cardAccountNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getAccoun_no() {
        return accoun_no;
    }

    public void setAccoun_no(String accoun_no) {
        this.accoun_no = accoun_no;
    }

    public String getBankMobilePhone() {
        return bankMobilePhone;
    }

    public void setBankMobilePhone(String bankMobilePhone) {
        this.bankMobilePhone = bankMobilePhone;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getZh_name() {
        return zh_name;
    }

    public void setZh_name(String zh_name) {
        this.zh_name = zh_name;
    }

    public String getZh_address() {
        return zh_address;
    }

    public void setZh_address(String zh_address) {
        this.zh_address = zh_address;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getCnaps_no() {
        return cnaps_no;
    }

    public void setCnaps_no(String cnaps_no) {
        this.cnaps_no = cnaps_no;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public String getLicenseArea() {
        return licenseArea;
    }

    public void setLicenseArea(String licenseArea) {
        this.licenseArea = licenseArea;
    }

    public String getLicenseAreaDetail() {
        return licenseAreaDetail;
    }

    public void setLicenseAreaDetail(String licenseAreaDetail) {
        this.licenseAreaDetail = licenseAreaDetail;
    }
}
