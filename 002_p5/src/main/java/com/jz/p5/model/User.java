/*
 * Holds one user's account fields as a bean with a getter and setter for each and no validation.
 * role and status are free text, so any string is accepted, and userId is 0 until set.
 */
package com.jz.p5.model;

public class User {
	private int userId;
	private String userName;
	/**
	 * password is stored and returned exactly as set. This class neither transforms nor compares
	 * it.
	 */
	private String password;
	private String firstName;
	private String lastName;
	private String email;
	private String role;
	private String status;
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
