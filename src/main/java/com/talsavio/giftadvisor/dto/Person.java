/*
 * Carries one followed person between server and app: identity, names, birthday and update date as
 * text, height and weight with their privacy flags, monitoring and gender flags, and a list of
 * interests. id, imageId and updatedDate can only be read here. sizesIsPrivate, monitorHeight,
 * monitorWeight and isMan can only be written.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A person followed by an account. Dates are yyyy-MM-dd text, height is in centimetres and weight
 * in kilograms.
 */
public class Person implements Serializable {

	private long id;
	/**
	 * The numeric id of the owning account, as in GiftList, not the text login held in
	 * Account.accountId.
	 */
	private long accountId;
	private long imageId;
	private String firstName;
	private String familyName;
	private String birthday;
	private String updatedDate;
	/**
	 * 0.0 until it is set. Setting heightIsPrivate or weightIsPrivate leaves the value itself in
	 * place, because the flag is held apart from it.
	 */
	private double height;
	private double weight;
	private boolean heightIsPrivate;
	private boolean weightIsPrivate;
	private boolean sizesIsPrivate;
	private boolean monitorHeight;
	private boolean monitorWeight;
	private boolean isMan;
	/**
	 * Starts empty and has no setter, so interests are added through the list getIntrests returns.
	 */
	private List<Intrest> intrests = new ArrayList<Intrest>();

	public long getId() {
		return id;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public long getImageId() {
		return imageId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public boolean isHeightIsPrivate() {
		return heightIsPrivate;
	}

	public void setHeightIsPrivate(boolean heightIsPrivate) {
		this.heightIsPrivate = heightIsPrivate;
	}

	public boolean isWeightIsPrivate() {
		return weightIsPrivate;
	}

	public void setWeightIsPrivate(boolean weightIsPrivate) {
		this.weightIsPrivate = weightIsPrivate;
	}

	public void setSizesIsPrivate(boolean sizesIsPrivate) {
		this.sizesIsPrivate = sizesIsPrivate;
	}

	public void setMonitorHeight(boolean monitorHeight) {
		this.monitorHeight = monitorHeight;
	}

	public void setMonitorWeight(boolean monitorWeight) {
		this.monitorWeight = monitorWeight;
	}

	public void setisMan(boolean isMan) {
		this.isMan = isMan;
	}

	public List<Intrest> getIntrests() {
		return intrests;
	}
}
