package com.zentato.powermeter;

/**
 * A class for devices, providing device-specific functions and attributes. Each
 * device has its own energy and cost counters.
 */

public class Device {

	/** Name of this device. */
	private String name;

	/** Is the device running? */
	private boolean state;

	/** Time this device is running (since the last counters reset). */
	private float operationTime;

	/** Power (in watts) this device consumes when turned on. */
	private float power;

	/** Energy (in kilowatt-hours) which this device has consumed. */
	private float energy;

	/** Total cost of energy which this device has consumed. */
	private float cost;

	/** The tariff used for calculation of cost. */
	private Tariff tariff;

	// ----------------- METHODS -----------------//

	/**
	 * Divides the input by 3600000 (milliseconds in one hour).
	 * 
	 * @param milliseconds
	 *            time in milliseconds
	 * 
	 * @return hours representation of the input milliseconds. "hours" is a <i>
	 *         float</i> value
	 */
	public static float msToHours(float milliseconds) {

		// 3600000 milliseconds in one hour
		return milliseconds / 3600000;
	}

	/** Default constructor. Device is called "unnamed", consumes 100 Watt. */
	public Device() {
		// The default device uses its own 0.15 tariff, not the shared one.
		this("unnamed", 100f, new Tariff(0.15f));
	}

	/**
	 * Operative constructor associated to DeviceManager. No energy has been
	 * spent yet. Device turned off.
	 * 
	 * @param name
	 *            name of the device
	 * @param power
	 *            power consumed in watts
	 * @param tariff
	 *            a tariff with specific electricity price
	 */
	public Device(String name, float power, Tariff tariff) {
		this(name, false, 0, power, 0, 0, tariff);
	}

	/**
	 * Constructor suitable for load/save procedures. Does no checking.
	 * 
	 * @param name
	 *            name of the device
	 * @param state
	 *            on/off state of the device
	 * @param operationTime
	 *            time this device has been running since last energy reset
	 * @param power
	 *            power consumed in watts
	 * @param energy
	 *            value of energy (kWh) this device has spent
	 * @param cost
	 *            value of cost this device has spent
	 * @param tariff
	 *            a tariff with specific electricity price
	 */
	public Device(String name, boolean state, float operationTime, float power,
			float energy, float cost, Tariff tariff) {

		setName(name);
		setState(state);
		setOperationTime(operationTime);
		setPower(power);
		setEnergy(energy);
		setCost(cost);
		setTariff(tariff);
	}

	/**
	 * Accumulates power per second to energy and cost.
	 * 
	 * @param seconds
	 *            number of seconds (including fractional parts)
	 */
	public void accumulate(float seconds) {

		// accumulate energy and cost only if the device is turned on
		if (state) {

			// update operation time
			operationTime += seconds;

			// watt-seconds
			float wattSeconds = power * seconds;

			// update energy
			float kilowattHours = msToHours(wattSeconds);
			energy += kilowattHours;

			// update cost
			cost += kilowattHours * tariff.getPricePerKwh();
		}
	}

	/**
	 * Getter of cost of this device.
	 * 
	 * @return cost
	 */
	public float getCost() {
		return cost;
	}

	/**
	 * Getter of energy of this device.
	 * 
	 * @return energy spent so far, in kWh
	 */
	public float getEnergy() {
		return energy;
	}

	/**
	 * Getter of name of this device.
	 * 
	 * @return name of this device
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter of operation time of this device.
	 * 
	 * @return the time device has been running (turned on) since energy reset
	 */
	public float getOperationTime() {
		return operationTime;
	}

	/**
	 * Getter of power of this device.
	 * 
	 * @return power consumed by this device in watts
	 */
	public float getPower() {
		return power;
	}

	/**
	 * Getter of state of this device.
	 * 
	 * @return <b>true</b> if this device is running, <b>false</b> otherwise
	 */
	public boolean getState() {
		return state;
	}

	/**
	 * Setter of cost
	 * 
	 * @param cost
	 *            cost of previous device activity
	 */
	public void setCost(float cost) {
		this.cost = cost;
	}

	/**
	 * Setter of energy
	 * 
	 * @param energy
	 *            energy of previous device activity
	 */
	public void setEnergy(float energy) {
		this.energy = energy;
	}

	/**
	 * Setter of name
	 * 
	 * @param name
	 *            string with name of the device
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Setter of operation time
	 * 
	 * @param operationTime
	 *            previous time this device has been running
	 */
	public void setOperationTime(float operationTime) {
		this.operationTime = operationTime;
	}

	/**
	 * Setter of power
	 * 
	 * @param power
	 *            power consumed by the device in Watts
	 */
	public void setPower(float power) {
		this.power = power;
	}

	/**
	 * Setter of state
	 * 
	 * @param state
	 *            on/off state of the device
	 */
	public void setState(boolean state) {
		this.state = state;
	}

	/**
	 * Method for changing the tariff of this device.
	 * 
	 * @param tariff
	 *            when changed, changes are shared across all devices using it
	 */
	public void setTariff(Tariff tariff) {
		this.tariff = tariff;
	}
}
