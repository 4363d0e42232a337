/**
 * Regions of the provinces 50-54 (GB/T 2260): {name, area code, region code}.
 */
public class RegionTable2 {
	public String[][] primaryRows = {};
	public String[][] secondaryRows = {};
}
