/**
 * Regions of the provinces 21-23 (GB/T 2260): {name, area code, region code}.
 */
public class AdministrativeDivisions {
	public String[][] provinces = {};
	public String[][] districts = {};
}
