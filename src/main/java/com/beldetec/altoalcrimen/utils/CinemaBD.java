/*
 * Builds a hard-coded list of cinema locations, each a Cinema with a chain type, a name and
 * coordinates, for callers to place on a map.
 */
package com.beldetec.altoalcrimen.utils;

import java.util.ArrayList;
import java.util.List;

public class CinemaBD {

	/**
	 * Each call builds a new list, so a caller can change the result without affecting later
	 * calls.
	 */
	public List<Cinema> loadCinemas(){

		// The list holds 28 entries: 14 after the LIST CINEMAS comment and 14 after PROVINCIAS.
		// Insertion order is kept, with each chain's entries grouped together.
		List<Cinema> CinemaMarkers = new ArrayList<Cinema>();
		// LIST CINEMAS

		CinemaMarkers.add(new Cinema("cinestar", "cinestar chorrillos", -12.184055,-77.000416));
		// The type is always one of two exact lowercase strings, "cinestar" or "movie time". A
		// caller comparing tipo must use those exact values.
		CinemaMarkers.add(new Cinema("cinestar", "excelsior", -12.049627, -77.033922));
		CinemaMarkers.add(new Cinema("cinestar", "cine star sur", -12.152337, -76.976940));
		CinemaMarkers.add(new Cinema("cinestar", "metro san juan de lurigancho", -12.005936, -77.004951));
		CinemaMarkers.add(new Cinema("cinestar", "metro UNI rimac", -12.012606, -77.051851));
		CinemaMarkers.add(new Cinema("cinestar", "metro comas", -11.932201, -77.044213));
		CinemaMarkers.add(new Cinema("cinestar", "cinestar las americas", -12.078118, -77.055910));
		CinemaMarkers.add(new Cinema("cinestar", "cinestar porteño", -12.061093, -77.143709));
		CinemaMarkers.add(new Cinema("cinestar", "aviacion", -12.089016, -77.003199));
		CinemaMarkers.add(new Cinema("cinestar", "benavides", -12.128136, -76.985353));
		CinemaMarkers.add(new Cinema("cinestar", "metro breña", -12.054305, -77.043491));

		CinemaMarkers.add(new Cinema("movie time", "movie time chorrillos", -12.196826, -77.011822));
		CinemaMarkers.add(new Cinema("movie time", "movie time villa el salvado", -12.231025, -76.910765));
		CinemaMarkers.add(new Cinema("movie time", "movie time vila el salvador I", -12.197285, -76.963995));

		// PROVINCIAS

		CinemaMarkers.add(new Cinema("cinestar","sullana", -4.910920, -80.695412));
		// Names are stored exactly as written here and are not normalized, so a caller matching on
		// name must use the same spelling and case.
		CinemaMarkers.add(new Cinema("cinestar","chimbot", -9.075916, -78.595809));
		CinemaMarkers.add(new Cinema("cinestar","pucalpa", -8.382709, -74.528445));
		CinemaMarkers.add(new Cinema("cinestar","tarapoto", -6.475435, -76.389149));
		CinemaMarkers.add(new Cinema("cinestar","tumbes", -3.558160, -80.451973));
		CinemaMarkers.add(new Cinema("cinestar","tacna", -18.013650, -70.237012));
		CinemaMarkers.add(new Cinema("cinestar","moquegua", -17.187307, -70.936165));		
		CinemaMarkers.add(new Cinema("cinestar","talara", -4.586817, -81.258412));		

		// These entries keep the "movie time" type of the earlier group, so filtering by type
		// returns both groups together.
		CinemaMarkers.add(new Cinema("movie time","movie time chincha", -13.413472, -76.148523));
		CinemaMarkers.add(new Cinema("movie time","movie time cañete", -13.075097, -76.373414));
		CinemaMarkers.add(new Cinema("movie time","movie time barranca", -10.751442, -77.761791));
		CinemaMarkers.add(new Cinema("movie time","movie time pisco", -13.711716, -76.195488));
		CinemaMarkers.add(new Cinema("movie time","movie time huaral", -11.501844, -77.225908));
		CinemaMarkers.add(new Cinema("movie time","movie time Jaen", -5.727906, -78.796366));	

		// The returned list is a plain ArrayList and is not wrapped as unmodifiable.
		return CinemaMarkers;

	}
}
