/*
 * Holds the five lists of message strings that NotificationService turns into notifications;
 * fastjson fills it from the response's data object through these setters, so each property name
 * must match its JSON key.
 */
package thinker.cordova.plugins.system;

import java.util.List;

public class MessageData {
	/**
	 * A list whose key is absent from the JSON stays null, which showNotifications checks before
	 * use.
	 */
	private List<String> inventoryOk;
	private List<String> messageOk;
	private List<String> purchaseOk;
	private List<String> returngoodOk;
	private List<String> transferOk;

	public List<String> getInventoryOk() {
		return inventoryOk;
	}

	public void setInventoryOk(List<String> inventoryOk) {
		this.inventoryOk = inventoryOk;
	}

	public List<String> getTransferOk() {
		return transferOk;
	}

	public void setTransferOk(List<String> transferOk) {
		this.transferOk = transferOk;
	}

	public List<String> getReturngoodOk() {
		return returngoodOk;
	}

	public void setReturngoodOk(List<String> returngoodOk) {
		this.returngoodOk = returngoodOk;
	}

	public List<String> getPurchaseOk() {
		return purchaseOk;
	}

	public void setPurchaseOk(List<String> purchaseOk) {
		this.purchaseOk = purchaseOk;
	}

	public List<String> getMessageOk() {
		return messageOk;
	}

	public void setMessageOk(List<String> messageOk) {
		this.messageOk = messageOk;
	}

	@Override
	public String toString() {
		return "MessageData [inventoryOk=" + inventoryOk + ", transferOk="
				+ transferOk + ", returngoodOk=" + returngoodOk
				+ ", purchaseOk=" + purchaseOk + ", messageOk=" + messageOk
				+ "]";
	}

}
