/*
 * Holds one map point: a chain type (tipo), a display name (nombre) and its latitude and
 * longitude.
 */
package com.beldetec.altoalcrimen.utils;

public class Cinema {

	String nombre,tipo;
	double latitude,longitude;

	/**
	 * tipo comes before nombre. Both are Strings, so swapped arguments compile and store the
	 * values in each other's fields.
	 */
	public Cinema(String tipo, String nombre, double latitude, double longitude){
		this.setNombre(nombre);
		this.setTipo(tipo);
		this.setLatitude(latitude);
		this.setLongitude(longitude);
	}

	public void setLatitude(double latitude) {
		this.latitude=latitude;
	}

	public void setNombre(String nombre) {
		this.nombre=nombre;
	}
	public void setLongitude(double longitude) {
		this.longitude=longitude;
	}

	public void setTipo(String tipo) {
		this.tipo=tipo;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getTipo() {
		return tipo;
	}
	public String getNombre() {
		return nombre;
	}
}
