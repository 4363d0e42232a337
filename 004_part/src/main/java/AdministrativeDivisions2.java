/**
 * Regions of the provinces 61-65 (GB/T 2260): {name, area code, region code}.
 */
public class AdministrativeDivisions2 {
	public String[][] provincesAndCities = {};
	public String[][] counties = {};
}
