package com.zentato.powermeter;

/**
 * A class providing tariffs for devices.
 */

public class Tariff {
	
	/** Price per kilowatt-hour. */
	private float pricePerKwh;

	/**
	 * The no-argument tariff prices electricity at 0.52 per kWh.
	 */
	public Tariff() {
		this(0.52f);
	}
	
	public Tariff(float pricePerKwh) {
		setPricePerKwh(pricePerKwh);
	}
	
	/**
	 * Getter of price per kilowatt hour.
	 * @return price per kWh
	 */
	public float getPricePerKwh() {
		return pricePerKwh;
	}

	/**
	 * Setter of price per kilowatt hour.
	 * @param pricePerKwh price per kWh
	 */
	public void setPricePerKwh(float pricePerKwh) {
		this.pricePerKwh = pricePerKwh;
	}
}
