package bean;

public class CSBPaymentSimpleInfo {
}
