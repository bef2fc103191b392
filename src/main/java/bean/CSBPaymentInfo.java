/*
 * An empty bean with no fields or methods, so it carries no data.
 */
package bean;

public class CSBPaymentInfo {
}
