package bean;

public class ReceiptQueryInfo {
}
