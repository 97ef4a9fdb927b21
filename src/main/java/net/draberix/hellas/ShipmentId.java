/*
 * Splits a shipment identifier by fixed positions: characters 0 to 2 are the branch, 3 to 10 the
 * number, and 11 the checksum.
 */
package net.draberix.hellas;

public class ShipmentId {

	private final String shipmentId;

	public static ShipmentId fromString(String id) {
		return new ShipmentId(id);
	}

	private ShipmentId(String shipmentId) {
		this.shipmentId = shipmentId;
	}

	public String getBranch() {
		return shipmentId.substring(0, 3);
	}

	public String getShipmentNo() {
		return shipmentId.substring(3, 11);
	}

	public String getChecksum() {
		return shipmentId.substring(11, 12);
	}

}
