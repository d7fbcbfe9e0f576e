/*
 * Model of a person on the show page, plus a parsing constructor that acts as a converter. The
 * two-argument constructor builds a fresh BeautyPerson for each JSON element, fills it through the
 * setters and passes the finished list to the callback. The instance created by that constructor
 * itself holds no data and is not part of the result. The remaining members are plain getters and
 * setters.
 */
package me.dorvodex.bean;

import android.util.Log;

import com.dorvodex.http.BeautyShowHttpResponseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A model shown on the show page: avatar URL, name, height, measurements, motto, city, date and the
 * like and comment counts. The two-argument constructor parses a selecttmotoinfo answer into a
 * List of BeautyPerson and hands it to the result's onSuccess; an element missing a key is dropped.
 */
public class BeautyPerson {
	private String smallPic;
	private String name;
	private String height;
	private String feature;
	private String xuanyan;
	private String address;
	private String date;
	private int zan_number;
	private int comment_number;

	public BeautyPerson() {
	}

	/**
	 * Always calls result.onSuccess exactly once, even when response is null; in that case the
	 * list is empty.
	 */
	public BeautyPerson(JSONArray response, BeautyShowHttpResponseResult result) {
		List<BeautyPerson> persons = new ArrayList<BeautyPerson>();
		if (response != null) {
			for (int i = 0; i < response.length(); i++) {
				try {
					// Each element is parsed inside its own try, so one bad element does not stop
					// the others.
					JSONObject jsonObject = response.getJSONObject(i);
					BeautyPerson person = new BeautyPerson();
					person.setSmallPic(jsonObject.getString("smallPic"));
					person.setName(jsonObject.getString("name"));
					person.setHeight(jsonObject.getString("height"));
					person.setFeature(jsonObject.getString("feature"));
					person.setXuanyan(jsonObject.getString("xuanyan"));
					person.setAddress(jsonObject.getString("address"));
					person.setDate(jsonObject.getString("date"));
					// getInt also accepts numeric strings such as "12". A value that is not a
					// number throws, and the whole element is dropped.
					person.setZan_number(jsonObject.getInt("zan_number"));
					person.setComment_number(jsonObject.getInt("comment_number"));
					persons.add(person);
				} catch (JSONException e) {
					// Only the message is logged, with no stack trace, and the loop carries on
					// with the next element.
					Log.d("CUI", "BeautyPerson: " + e.getMessage());
				}
			}
		}
		// A response of three elements with one missing "address" gives a list of two.
		result.onSuccess(persons);
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public void setXuanyan(String xuanyan) {
		this.xuanyan = xuanyan;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * Parsed from "zan_number", one of the two counts kept as int rather than string.
	 */
	public int getZan_number() {
		return zan_number;
	}

	public void setZan_number(int zan_number) {
		this.zan_number = zan_number;
	}

	public int getComment_number() {
		return comment_number;
	}

	public void setComment_number(int comment_number) {
		this.comment_number = comment_number;
	}
}
