/*
 * Holds one fund request as sixteen string fields, each with a plain getter and setter. The
 * setters do no checks, so any field stays null until it is set and accepts whatever text it is
 * given. Amounts and dates are kept as text too, so nothing here parses, orders or compares them.
 */
package com.sylenor.Wallet_Services;

/**
 * One fund request as the "FundRequestList" service reports it.
 */
public class StatementModelClass {
    /**
     * A caller that sums amounts or sorts by date must convert these strings itself; the status
     * and decline reason are likewise kept exactly as received.
     */
    private String fundTransactionId, fundModeofPayment, fundAmount, fundBankName, fundAccountNo, fundBranchName,
            fundBranchCity, fundChequeDDDate, fundChequeDDNo, fundDepositDate, fundRemark, fundApprovedBy,
            fundApprovedDate, fundStatus, fundBankTxnId, fundDeclineReason;

    public String getFundTransactionId() {
        return fundTransactionId;
    }

    public void setFundTransactionId(String fundTransactionId) {
        this.fundTransactionId = fundTransactionId;
    }

    public String getFundModeofPayment() {
        return fundModeofPayment;
    }

    public void setFundModeofPayment(String fundModeofPayment) {
        this.fundModeofPayment = fundModeofPayment;
    }

    public String getFundAmount() {
        return fundAmount;
    }

    public void setFundAmount(String fundAmount) {
        this.fundAmount = fundAmount;
    }

    public String getFundBankName() {
        return fundBankName;
    }

    public void setFundBankName(String fundBankName) {
        this.fundBankName = fundBankName;
    }

    public String getFundAccountNo() {
        return fundAccountNo;
    }

    public void setFundAccountNo(String fundAccountNo) {
        this.fundAccountNo = fundAccountNo;
    }

    public String getFundBranchName() {
        return fundBranchName;
    }

    public void setFundBranchName(String fundBranchName) {
        this.fundBranchName = fundBranchName;
    }

    public String getFundBranchCity() {
        return fundBranchCity;
    }

    public void setFundBranchCity(String fundBranchCity) {
        this.fundBranchCity = fundBranchCity;
    }

    public String getFundChequeDDDate() {
        return fundChequeDDDate;
    }

    public void setFundChequeDDDate(String fundChequeDDDate) {
        this.fundChequeDDDate = fundChequeDDDate;
    }

    public String getFundChequeDDNo() {
        return fundChequeDDNo;
    }

    public void setFundChequeDDNo(String fundChequeDDNo) {
        this.fundChequeDDNo = fundChequeDDNo;
    }

    public String getFundDepositDate() {
        return fundDepositDate;
    }

    public void setFundDepositDate(String fundDepositDate) {
        this.fundDepositDate = fundDepositDate;
    }

    public String getFundRemark() {
        return fundRemark;
    }

    public void setFundRemark(String fundRemark) {
        this.fundRemark = fundRemark;
    }

    public String getFundApprovedBy() {
        return fundApprovedBy;
    }

    public void setFundApprovedBy(String fundApprovedBy) {
        this.fundApprovedBy = fundApprovedBy;
    }

    public String getFundApprovedDate() {
        return fundApprovedDate;
    }

    public void setFundApprovedDate(String fundApprovedDate) {
        this.fundApprovedDate = fundApprovedDate;
    }

    public String getFundStatus() {
        return fundStatus;
    }

    public void setFundStatus(String fundStatus) {
        this.fundStatus = fundStatus;
    }

    public String getFundBankTxnId() {
        return fundBankTxnId;
    }

    public void setFundBankTxnId(String fundBankTxnId) {
        this.fundBankTxnId = fundBankTxnId;
    }

    public String getFundDeclineReason() {
        return fundDeclineReason;
    }

    public void setFundDeclineReason(String fundDeclineReason) {
        this.fundDeclineReason = fundDeclineReason;
    }
}
