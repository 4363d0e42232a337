/*
 * Looks up administrative divisions by six-digit numeric code: two digits for the province, two
 * for the city and two for the district. Provinces are listed here. City and district rows come
 * from six table classes chosen by the code's first digit (1 to 6); each call builds one table
 * object and scans it linearly. getCitiesOf and getDistrictsOf return the matching child rows
 * behind a leading 上一级 row, or null when nothing matches. findEntry and findProvince return one
 * row, and classifyCode maps a code to a level number.
 */
import java.util.Vector;

public final class RegionCodes {

	/**
	 * Each row holds name, telephone prefix and six-digit code; index 2 is parsed as an int by
	 * every lookup.
	 */
	public static String[][] provinces={			// [][name,tel,code]
	{"北京市","010","110000"},	{"天津市","022","120000"},
	{"河北省","000","130000"},	{"山西省","000","140000"},	{"内蒙古自治区","000","150000"},
	{"辽宁省","000","210000"},	{"吉林省","000","220000"},	{"黑龙江省","000","230000"},
	{"上海市","021","310000"},	{"江苏省","000","320000"},	{"浙江省","000","330000"},
	{"安徽省","000","340000"},	{"福建省","000","350000"},	{"江西省","000","360000"},	{"山东省","000","370000"},
	{"河南省","000","410000"},	{"湖北省","000","420000"},	{"湖南省","000","430000"},
	{"广东省","000","440000"},	{"广西壮族自治区","000","450000"},	{"海南省","000","460000"},
	{"重庆市","023","500000"},	{"四川省","000","510000"},	{"贵州省","000","520000"},	{"云南省","000","530000"},	{"西藏自治区","000","540000"},
	{"陕西省","000","610000"},	{"甘肃省","000","620000"},	{"青海省","000","630000"},
	{"宁夏回族自治区","000","640000"},{"新疆维吾尔自治区","000","650000"},
	{"台湾省","00886","710000"},
	{"香港","00852","810000"},
	{"澳门","00853","820000"}
	};
		
		
	public static String[][] getProvinces(){
		return provinces;
	}
	/**
	 * Cuts the code to province level and keeps rows strictly between it and the next province:
	 * "440305" becomes 440000, the first digit 4 picks RegionCodeTable, and codes 440001 to 449999
	 * match, so the province row itself is excluded. A non-numeric code throws
	 * NumberFormatException.
	 */
	public static String[][] getCitiesOf(String code){
		Vector rr=new Vector();
		int cityCode=Integer.parseInt(code);
		cityCode=cityCode-cityCode%10000;
		int p=cityCode/100000;
		
		// A first digit outside 1 to 6, as in 710000 or 810000, matches no case, leaves rr empty
		// and yields null.
		switch(p){
		case 1:
			AdministrativeAreaTable t=new AdministrativeAreaTable();
			for(int i=0;i<t.provinceCityCodes.length;i++){
				int t_code=Integer.parseInt(t.provinceCityCodes[i][2]);
				if(t_code>cityCode&&t_code<cityCode+10000)
					rr.addElement(t.provinceCityCodes[i]);
			}
			t=null;
			break;
		case 2:
			AdministrativeDivisions t2=new AdministrativeDivisions();
			for(int i=0;i<t2.provinces.length;i++){
				int t_code=Integer.parseInt(t2.provinces[i][2]);
				if(t_code>cityCode&&t_code<cityCode+10000)
					rr.addElement(t2.provinces[i]);
			}
			t2=null;
			break;
		case 3:
			RegionTable t3=new RegionTable();
			for(int i=0;i<t3.cities.length;i++){
				int t_code=Integer.parseInt(t3.cities[i][2]);
				if(t_code>cityCode&&t_code<cityCode+10000)
					rr.addElement(t3.cities[i]);
			}
			t3=null;
			break;
		case 4:
			RegionCodeTable t4=new RegionCodeTable();
			for(int i=0;i<t4.provinceCities.length;i++){
				int t_code=Integer.parseInt(t4.provinceCities[i][2]);
				if(t_code>cityCode&&t_code<cityCode+10000)
					rr.addElement(t4.provinceCities[i]);
			}
			t4=null;
			break;	
		case 5:
			RegionTable2 t5=new RegionTable2();
			for(int i=0;i<t5.primaryRows.length;i++){
				int t_code=Integer.parseInt(t5.primaryRows[i][2]);
				if(t_code>cityCode&&t_code<cityCode+10000)
					rr.addElement(t5.primaryRows[i]);
			}
			t5=null;
			break;
		case 6:
			AdministrativeDivisions2 t6=new AdministrativeDivisions2();
			for(int i=0;i<t6.provincesAndCities.length;i++){
				int t_code=Integer.parseInt(t6.provincesAndCities[i][2]);
				if(t_code>cityCode&&t_code<cityCode+10000)
					rr.addElement(t6.provincesAndCities[i]);
			}
			t6=null;
			break;
		}
		
		
		int num=rr.size();
		if(num>0){
			// Row 0 is the extra header, so vector element k lands in row k+1; rows are the same
			// arrays held by the table object.
			String[][] rs=new String[num+1][3];
			rs[0][0]="上一级";
			rs[0][1]="";
			rs[0][2]="";
			for(int i=1;i<(num+1);i++){
				// Taking the first element and removing it each time keeps the table's order.
				rs[i]=(String[])rr.firstElement();
				rr.removeElementAt(0);
			}
			rr=null;
			return rs;
		}else{
			return null;
		}
	}
	
	/**
	 * Cuts the code to city level and returns the first primary-table row whose code equals it
	 * exactly: "440305" looks for 440300. It returns null if no row matches or the first digit is
	 * outside 1 to 6.
	 */
	public static String[] findEntry(String code){
		Vector rr=new Vector();
		int cityCode=Integer.parseInt(code);
		cityCode=cityCode-cityCode%100;
		int p=cityCode/100000;
		
		switch(p){
		case 1:
			AdministrativeAreaTable t=new AdministrativeAreaTable();
			for(int i=0;i<t.provinceCityCodes.length;i++){
				int t_code=Integer.parseInt(t.provinceCityCodes[i][2]);
				if(t_code==cityCode)
					return t.provinceCityCodes[i];
			}
			t=null;
			break;
		case 2:
			AdministrativeDivisions t2=new AdministrativeDivisions();
			for(int i=0;i<t2.provinces.length;i++){
				int t_code=Integer.parseInt(t2.provinces[i][2]);
				if(t_code==cityCode)
					return t2.provinces[i];
			}
			t2=null;
			break;
		case 3:
			RegionTable t3=new RegionTable();
			for(int i=0;i<t3.cities.length;i++){
				int t_code=Integer.parseInt(t3.cities[i][2]);
				if(t_code==cityCode)
					return t3.cities[i];
			}
			t3=null;
			break;
		case 4:
			RegionCodeTable t4=new RegionCodeTable();
			for(int i=0;i<t4.provinceCities.length;i++){
				int t_code=Integer.parseInt(t4.provinceCities[i][2]);
				if(t_code==cityCode)
					return t4.provinceCities[i];
			}
			t4=null;
			break;	
		case 5:
			RegionTable2 t5=new RegionTable2();
			for(int i=0;i<t5.primaryRows.length;i++){
				int t_code=Integer.parseInt(t5.primaryRows[i][2]);
				if(t_code==cityCode)
					return t5.primaryRows[i];
			}
			t5=null;
			
			break;
		case 6:
			AdministrativeDivisions2 t6=new AdministrativeDivisions2();
			for(int i=0;i<t6.provincesAndCities.length;i++){
				int t_code=Integer.parseInt(t6.provincesAndCities[i][2]);
				if(t_code==cityCode)
					return t6.provincesAndCities[i];
			}
			t6=null;
			break;
		}
		return null;
	}
	/**
	 * Searches only the static province list: "440305" becomes 440000 and returns the 广东省 row, and
	 * null if none match.
	 */
	public static String[] findProvince(String code){
		Vector rr=new Vector();
		int cityCode=Integer.parseInt(code);
		cityCode=cityCode-cityCode%10000;
		for(int i=0;i<provinces.length;i++){
			int t_code=Integer.parseInt(provinces[i][2]);
			if(t_code==cityCode)
				return provinces[i];
		}
		return null;
	}
	/**
	 * Returns 4 when the last two digits are non-zero, and 5 strictly inside 110000–130000,
	 * 310000–320000 or 500000–510000. It returns 2 for exactly 110000, 120000, 310000 or 500000, 3
	 * when the middle digits are non-zero, 1 otherwise, and 6 if parsing fails. The range tests
	 * come before the middle-digit test, so 110100 gives 5 while 440300 gives 3 and 440000 gives
	 * 1.
	 */
	public static int classifyCode(String code){
		try{
			int c=Integer.parseInt(code);
			if(c%100!=0)//region
				return 4;
			else if(c>500000&&c<510000){//county
				return 5;
			}
			else if(c>110000&&c<130000){//county
				return 5;
			}
			else if(c>310000&&c<320000){//county
				return 5;
			}
			
			else if(c==500000)			//municipality
				return 2;
			else if(c==110000||c==120000){
				return 2;
			}
			else if(c==310000){
				return 2;
			}
			else if(c%10000!=0)//cities
				return 3;
			else return 1;		//province
		}
		catch(Exception e){}
		// Reached only when parsing throws.
		return 6;
	}
	
	/**
	 * Cuts the code to city level and keeps district rows strictly between it and the next
	 * hundred: 440300 matches 440301 to 440399. It uses the same header row and null-on-empty
	 * result as getCitiesOf.
	 */
	public static String[][] getDistrictsOf(String code){
		Vector rr=new Vector();
		int cityCode=Integer.parseInt(code);
		cityCode=cityCode-cityCode%100;
		int p=cityCode/100000;
		
		switch(p){
		case 1:
			AdministrativeAreaTable t=new AdministrativeAreaTable();
			for(int i=0;i<t.districtCodes.length;i++){
				int t_code=Integer.parseInt(t.districtCodes[i][2]);
				if(t_code>cityCode&&t_code<cityCode+100)
					rr.addElement(t.districtCodes[i]);
			}
			t=null;
			break;
		case 2:
			AdministrativeDivisions t2=new AdministrativeDivisions();
			for(int i=0;i<t2.districts.length;i++){
				int t_code=Integer.parseInt(t2.districts[i][2]);
				if(t_code>cityCode&&t_code<cityCode+100)
					rr.addElement(t2.districts[i]);
			}
			t2=null;
			break;
		case 3:
			RegionTable t3=new RegionTable();
			for(int i=0;i<t3.districts.length;i++){
				int t_code=Integer.parseInt(t3.districts[i][2]);
				if(t_code>cityCode&&t_code<cityCode+100)
					rr.addElement(t3.districts[i]);
			}
			t3=null;
			break;
		case 4:
			RegionCodeTable t4=new RegionCodeTable();
			for(int i=0;i<t4.countyDistricts.length;i++){
				int t_code=Integer.parseInt(t4.countyDistricts[i][2]);
				if(t_code>cityCode&&t_code<cityCode+100)
					rr.addElement(t4.countyDistricts[i]);
			}
			t4=null;
			break;	
		case 5:
			RegionTable2 t5=new RegionTable2();
			for(int i=0;i<t5.secondaryRows.length;i++){
				int t_code=Integer.parseInt(t5.secondaryRows[i][2]);
				if(t_code>cityCode&&t_code<cityCode+100)
					rr.addElement(t5.secondaryRows[i]);
			}
			t5=null;
			
			break;
		case 6:
			AdministrativeDivisions2 t6=new AdministrativeDivisions2();
			for(int i=0;i<t6.counties.length;i++){
				int t_code=Integer.parseInt(t6.counties[i][2]);
				if(t_code>cityCode&&t_code<cityCode+100)
					rr.addElement(t6.counties[i]);
			}
			t6=null;
			break;
		}
		
		
		int num=rr.size();
		if(num>0){
			String[][] rs=new String[num+1][3];
			rs[0][0]="上一级";
			rs[0][1]="";
			rs[0][2]="";
			for(int i=1;i<(num+1);i++){
				rs[i]=(String[])rr.firstElement();
				rr.removeElementAt(0);
			}
			rr=null;
			return rs;
		}else{
			return null;
		}
	}
		
}
