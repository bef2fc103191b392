/*
 * Carries search criteria for a record lookup as plain text: identifiers such as agent, merchant,
 * order and reference numbers; several statuses each held twice, as a value and a _code companion;
 * and two time ranges given as start and end strings. Every field starts null, getters and setters
 * only read or replace one field, and toString prints all of them in declaration order for
 * inspection.
 */
package com.albeza.albeza_shop.model;

import java.io.Serializable;

public class SelectBySyskeyInfo implements Serializable {
    /**
     * None of the fields has an initializer, so an unfilled criterion is null rather than "" and
     * toString shows it as null.
     */
    private String agent_name;
    private String acq_merchant_no;
    private String order_no;
    private String acq_reference_no;
    private String trans_account_no;
    private String order_type_code;
    private String order_service_code;
    /**
     * reply_status and reply_status_code are set separately, as are the deal, pay_method and
     * trans_status pairs; no setter fills one from the other.
     */
    private String reply_status;
    private String reply_status_code;
    private String deal_status;
    private String deal_status_code;
    /**
     * A String here, while RecordInfo stores its flag as an int, so values moving between them
     * need conversion.
     */
    private String flag;
    private String pay_method;
    private String pay_method_code;
    private String trans_status;
    private String trans_status_code;
    /**
     * Each time range is two independent Strings; nothing checks that start comes before end or
     * that either is a valid date.
     */
    private String create_time_start;
    private String create_time_end;
    private String reply_end_time_start;
    private String reply_end_time_end;
    private String agent_node;

    public String getAgent_name() {
        return agent_name;
    }

    public void setAgent_name(String agent_name) {
        this.agent_name = agent_name;
    }

    public String getAcq_merchant_no() {
        return acq_merchant_no;
    }

    public void setAcq_merchant_no(String acq_merchant_no) {
        this.acq_merchant_no = acq_merchant_no;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getAcq_reference_no() {
        return acq_reference_no;
    }

    public void setAcq_reference_no(String acq_reference_no) {
        this.acq_reference_no = acq_reference_no;
    }

    public String getTrans_account_no() {
        return trans_account_no;
    }

    public void setTrans_account_no(String trans_account_no) {
        this.trans_account_no = trans_account_no;
    }

    public String getOrder_type_code() {
        return order_type_code;
    }

    public void setOrder_type_code(String order_type_code) {
        this.order_type_code = order_type_code;
    }

    public String getOrder_service_code() {
        return order_service_code;
    }

    public void setOrder_service_code(String order_service_code) {
        this.order_service_code = order_service_code;
    }

    public String getReply_status() {
        return reply_status;
    }

    public void setReply_status(String reply_status) {
        this.reply_status = reply_status;
    }

    public String getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(String deal_status) {
        this.deal_status = deal_status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getTrans_status() {
        return trans_status;
    }

    public void setTrans_status(String trans_status) {
        this.trans_status = trans_status;
    }

    public String getCreate_time_start() {
        return create_time_start;
    }

    /**
     * Stores the start without comparing it to create_time_end, so an inverted range is kept as
     * given.
     */
    public void setCreate_time_start(String create_time_start) {
        this.create_time_start = create_time_start;
    }

    public String getCreate_time_end() {
        return create_time_end;
    }

    public void setCreate_time_end(String create_time_end) {
        this.create_time_end = create_time_end;
    }

    public String getReply_end_time_start() {
        return reply_end_time_start;
    }

    /**
     * Same rule as the create_time pair: the start is stored with no check against
     * reply_end_time_end.
     */
    public void setReply_end_time_start(String reply_end_time_start) {
        this.reply_end_time_start = reply_end_time_start;
    }

    public String getReply_end_time_end() {
        return reply_end_time_end;
    }

    public void setReply_end_time_end(String reply_end_time_end) {
        this.reply_end_time_end = reply_end_time_end;
    }

    public String getAgent_node() {
        return agent_node;
    }

    public void setAgent_node(String agent_node) {
        this.agent_node = agent_node;
    }

    /**
     * The four _code accessors sit at the end but behave exactly like the others: one field read
     * or replaced.
     */
    public String getReply_status_code() {
        return reply_status_code;
    }

    public void setReply_status_code(String reply_status_code) {
        this.reply_status_code = reply_status_code;
    }

    public String getDeal_status_code() {
        return deal_status_code;
    }

    public void setDeal_status_code(String deal_status_code) {
        this.deal_status_code = deal_status_code;
    }

    public String getPay_method_code() {
        return pay_method_code;
    }

    public void setPay_method_code(String pay_method_code) {
        this.pay_method_code = pay_method_code;
    }

    public String getTrans_status_code() {
        return trans_status_code;
    }

    public void setTrans_status_code(String trans_status_code) {
        this.trans_status_code = trans_status_code;
    }

    @Override
    public String toString() {
        // String concatenation prints a null field as the text null inside the quotes, so with
        // only order_no set to A1 the output begins SelectBySyskeyInfo{agent_name='null',
        // acq_merchant_no='null', order_no='A1' and so on.
        return "SelectBySyskeyInfo{" +
                "agent_name='" + agent_name + '\'' +
                ", acq_merchant_no='" + acq_merchant_no + '\'' +
                ", order_no='" + order_no + '\'' +
                ", acq_reference_no='" + acq_reference_no + '\'' +
                ", trans_account_no='" + trans_account_no + '\'' +
                ", order_type_code='" + order_type_code + '\'' +
                ", order_service_code='" + order_service_code + '\'' +
                ", reply_status='" + reply_status + '\'' +
                ", reply_status_code='" + reply_status_code + '\'' +
                ", deal_status='" + deal_status + '\'' +
                ", deal_status_code='" + deal_status_code + '\'' +
                ", flag='" + flag + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", pay_method_code='" + pay_method_code + '\'' +
                ", trans_status='" + trans_status + '\'' +
                ", trans_status_code='" + trans_status_code + '\'' +
                ", create_time_start='" + create_time_start + '\'' +
                ", create_time_end='" + create_time_end + '\'' +
                ", reply_end_time_start='" + reply_end_time_start + '\'' +
                ", reply_end_time_end='" + reply_end_time_end + '\'' +
                ", agent_node='" + agent_node + '\'' +
                '}';
    }
}
