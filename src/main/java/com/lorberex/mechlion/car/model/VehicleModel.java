/*
 * Holds one vehicle's record, filled from a JSON object by modelWithObject, and derives display
 * values from its real_time_data array. Each derived getter scans that array in order for the
 * first entry whose "ValueTag" equals a fixed tag. Depending on the getter, it returns that
 * entry's "DataValue", the value with its "DataUnit" appended, or 否/是 for flag tags. When no entry
 * matches, it falls back to "0" or "否". modelWithObject, or another write to real_time_data, has
 * to run before any derived getter, because each getter calls real_time_data.length() outside its
 * try block.
 */
package com.lorberex.mechlion.car.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleModel {
	public String model;// 型号
	public String car_type;// 车型
	public String brand;// 品牌

	public String buy_time;// 购买时间
	/**
	 * Array of tag objects, each with "ValueTag", "DataValue" and, for measured tags, "DataUnit";
	 * it is the only input the derived getters read.
	 */
	public JSONArray real_time_data;
	public String running;//是否开机
	public String opc_path;
	public String things_id;
	public String id;
	public String o_d_id;
	public String s_id;
	private String dayRunHours;
	private String onLine;
	private String latitude;
	private String longitude;
	public String DataValue;
	private String address;
	public String valueName;
	private String fuelGauge;
	public String DataUnit;
	private String WTM;
	private String CSQ;
	public String engine_no;

	private String chargeIndicator; //充电标志 0无1有
	private String LEOPA;
	private String HTHA;
	private String PA;
	private  String AFBA;

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {

		// The first entry tagged "GPSlongitude" wins. Entries that are not JSONObjects, or that
		// lack a key, throw inside the try and are skipped, so the scan goes on to later entries.
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("GPSlongitude")) {
					return obj.getString("DataValue");
				}
			} catch (Exception e) {
			}
		}
		// Reached when the array is empty or no readable entry carries the tag.
		return "0";
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("GPSlatitude")) {
					return obj.getString("DataValue");
				}
			} catch (Exception e) {
			}
		}
		return "0";
	}

	public String getAddress() {

		return "暂无";
	}

	public void setDayRunHours(String dayRunHours) {
		this.dayRunHours = dayRunHours;
	}

	public String getDayRunHours() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("OperatingHours")) {
					return obj.getString("DataValue");
				}
			} catch (Exception e) {
			}
		}
		return "0";
	}

	public void setOnLine(String onLine) {
		this.onLine = onLine;
	}

	/**
	 * Only a DataValue exactly equal to "0" gives 否, so "1", "2" or even "0.0" all give 是.
	 */
	public String getOnLine() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("OnLineFlag")) {
					if (obj.getString("DataValue").equals("0")) {
						return "否";
					} else {
						return "是";
					}
				}
			} catch (Exception e) {
			}
		}
		// A missing OnLineFlag entry is reported as offline.
		return "否";
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setFuelGauge(String fuelGauge) {
		this.fuelGauge = fuelGauge;
	}

	public String getFuelGauge() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("FuelGauge")) {
					// Value and unit are joined with no separator, e.g. "45" and "%" give "45%".
					// If DataUnit is missing, getString throws and the entry is skipped, so the
					// result can be "0" even though the tag exists.
					return obj.getString("DataValue") + obj.getString("DataUnit");
				}
			} catch (Exception e) {
			}
		}
		return "0";
	}

	public void setWTM(String WTM) {
		this.WTM = WTM;
	}

	public String getWTM() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("WTM")) {
					return obj.getString("DataValue") + obj.getString("DataUnit");
				}
			} catch (Exception e) {
			}
		}
		return "0";
	}

	public void setCSQ(String CSQ) {
		this.CSQ = CSQ;
	}


	public String getCSQ() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("CSQ")) {
					return obj.getString("DataValue") + obj.getString("DataUnit");
				}
			} catch (Exception e) {
				// Unlike the sibling getters, a bad entry here is printed to the error stream
				// before the scan continues.
				e.printStackTrace();
			}
		}
		return "0";
	}

	public void setChargeIndicator(String chargeIndicator) {
		this.chargeIndicator = chargeIndicator;
	}

	/**
	 * Same flag mapping as getOnLine: anything but the exact string "0" gives 是, and no matching
	 * entry gives 否.
	 */
	public String getChargeIndicator() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("ChargeIndicator")) {
					if (obj.getString("DataValue").equals("0")){
						return "否";
					}else {
						return "是";
					}
				}
			} catch (Exception e) {
			}
		}
		return "否";
	}

	public void setLEOPA(String LEOPA) {
		this.LEOPA = LEOPA;
	}

	public String getLEOPA() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("LEOPA")) {
					if (obj.getString("DataValue").equals("0")){
						return "否";
					}else {
						return "是";
					}
				}
			} catch (Exception e) {
			}
		}
		return "否";
	}

	public void setHTHA(String HTHA) {
		this.HTHA = HTHA;
	}

	public String getHTHA() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("HTHA")) {
					if (obj.getString("DataValue").equals("0")){
						return "否";
					}else {
						return "是";
					}
				}
			} catch (Exception e) {

			}
		}
		return "否";
	}

	public void setPA(String PA) {
		this.PA = PA;
	}

	public String getPA() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("PA")) {
					if (obj.getString("DataValue").equals("0")){
						return "否";
					}else {
						return "是";
					}
				}
			} catch (Exception e) {
			}
		}
		return "否";
	}

	public void setAFBA(String AFBA) {
		this.AFBA = AFBA;
	}

	public String getAFBA() {
		for (int i = 0; i < real_time_data.length(); i++) {
			try {
				JSONObject obj = (JSONObject) real_time_data.get(i);
				if (obj.getString("ValueTag").equals("AFBA")) {
					if (obj.getString("DataValue").equals("0")){
						return "否";
					}else {
						return "是";
					}
				}
			} catch (Exception e) {
			}
		}
		return "否";
	}

	/**
	 * Overwrites the public fields from one vehicle JSON object; running it again on the same
	 * instance replaces the earlier values.
	 */
	public void modelWithObject(JSONObject obj) {

		// A missing or null key leaves its own field null and a number is read as text, so one
		// such key no longer stops the keys after it.
		try {
			model = obj.isNull("model") ? null : obj.getString("model");
			car_type = obj.isNull("car_type") ? null : obj.getString("car_type");
			brand = obj.isNull("brand") ? null : obj.getString("brand");
			// engine_no is only written when present, so a later call with a record lacking it
			// keeps the previous engine number, while the other fields reset to null.
			if (!obj.isNull("engine_no")) {
				engine_no = obj.getString("engine_no");
			}
			buy_time = obj.isNull("buy_time") ? null : obj.getString("buy_time");
			things_id = obj.isNull("things_id") ? null : obj.getString("things_id");
			id = obj.isNull("id") ? null : obj.getString("id");
			s_id = obj.isNull("s_id") ? null : obj.getString("s_id");
			// optJSONArray yields null when the key is absent or not an array; the derived getters
			// then throw on length().
			real_time_data = obj.optJSONArray("real_time_data");
			running = obj.isNull("running") ? null : obj.getString("running");
			opc_path = obj.isNull("opc_path") ? null : obj.getString("opc_path");
		} catch (Exception e) {
			// Fields assigned before the failing key keep their new values; the fields after it
			// keep whatever they held before.
			e.printStackTrace();
		}

	}
}
