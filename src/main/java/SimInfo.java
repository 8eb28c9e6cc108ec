/*
 * Reads the SIM serial number and takes a two-digit number from it, which can be compared with the
 * province constants (1 to 31). GetProvince chooses where to read from the serial's length and
 * returns 0 when there is no serial or the length is not handled.
 */
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderActivity;

class SimInfo {

    public static final int ProvinceBeijing = 1;
    public static final int ProvinceTianjin = 2;
    public static final int ProvinceHebei = 3;
    public static final int ProvinceShanxi = 4;
    public static final int ProvinceInnerMongolia = 5;
    public static final int ProvinceLiaoning = 6;
    public static final int ProvinceJilin = 7;
    public static final int ProvinceHeilongjiang = 8;
    public static final int ProvinceShanghai = 9;
    public static final int ProvinceJiangsu = 10;
    public static final int ProvinceZhejiang = 11;
    public static final int ProvinceAnhui = 12;
    public static final int ProvinceFujian = 13;
    public static final int ProvinceJiangxi = 14;
    public static final int ProvinceShandong = 15;
    public static final int ProvinceHenan = 16;
    public static final int ProvinceHubei = 17;
    public static final int ProvinceHunan = 18;
    public static final int ProvinceGuangdong = 19;
    public static final int ProvinceGuangxi = 20;
    public static final int ProvinceHainan = 21;
    public static final int ProvinceSichuan = 22;
    public static final int ProvinceGuizhou = 23;
    public static final int ProvinceYunnan = 24;
    public static final int ProvinceXizang = 25;
    public static final int ProvinceShaanxi = 26;
    public static final int ProvinceGansu = 27;
    public static final int ProvinceQinghai = 28;
    public static final int ProvinceNingxia = 29;
    public static final int ProvinceSinkiang = 30;
    public static final int ProvinceChongqing = 31;
    
    /**
     * Returns 0 when the telephony service gives a null serial or the length is not 20, 16 or 12.
     * Otherwise it returns the two characters parsed as an int.
     */
    public int GetProvince()
    {
        int provinceRst = 0;
        // LoaderActivity.m_Activity must be set, because the system service is looked up through
        // it.
        TelephonyManager tm = (TelephonyManager)LoaderActivity.m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
        String simNumber = tm.getSimSerialNumber();
        if(simNumber == null)
        {
            return provinceRst;
        }
        Log.d("SimInfo", "sim number: " + simNumber + " length: " + simNumber.length());
        // the province code sits at a different offset depending on the serial's length
        switch(simNumber.length()) {
            case 20:
                // A 20-character serial uses characters at indexes 8 and 9. If they are "19", the
                // result is 19, the value of ProvinceGuangdong.
                provinceRst = Integer.parseInt(simNumber.substring(8, 10));
                 break;
            case 16:
                // A 16-character serial uses its first two characters instead.
                provinceRst = Integer.parseInt(simNumber.substring(0, 2));
                break;
            case 12:
                // A 12-character serial reads the same offset as the 20-character case.
                provinceRst = Integer.parseInt(simNumber.substring(8, 10));
                break;
            // Other lengths, including an empty serial, give 0, which matches no province
            // constant.
            default:
                provinceRst = 0;
                break;
        }
        // If the chosen characters are not digits, Integer.parseInt throws NumberFormatException
        // before this line and nothing is returned.
        Log.d("", "provinceRst: " + provinceRst);
        return provinceRst;
    }
	
}
