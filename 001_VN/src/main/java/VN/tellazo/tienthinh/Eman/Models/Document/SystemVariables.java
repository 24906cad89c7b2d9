/*
 * Turns system variable names into string values and records which StatefulNode asked for each, so
 * those nodes can be reset when the variable changes. resolveValue takes screen size from the
 * document model, time fields from the current Calendar and pointer position from stored fields,
 * and returns literal strings for the rest. It registers the caller under a group key: SysTime for
 * every time field, SysScreenPointer for both pointer fields, the full name otherwise.
 * notifyVariableChanged resets all nodes under a key, and setPointerPosition stores new
 * coordinates and notifies SysScreenPointer.
 */
package VN.tellazo.tienthinh.Eman.Models.Document;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import VN.tellazo.tienthinh.Eman.Models.StatefulNode;

// Eman dynamic system variables
//
public final class SystemVariables
{
    /**
     * Rows are {name, description}; isSystemVariable checks only column 0. resolveValue also
     * answers SysIsPurchasedProduct, which has no row, so isSystemVariable reports false for it.
     */
    public static final String[][] VARIABLE_DOCS = {
            {"SysTime.second", "The system time second  indicates the second within the minute. " +
            "E.g., at 9:04:15.250 PM the SECOND is 15."},
            {"SysTime.minute", "The system time minute indicates the minute within the hour. " +
            "E.g., at 9:04:15.250 PM the MINUTE is 4."},
            {"SysTime.hour", "Hour of day is used for the 24-hour clock. " +
            "E.g., at 9:04:15.250 PM the hour of day is 21."},
            {"SysTime.dayofweek", "The system time date of week indicates the day of the week. " +
            "This field takes values 1 (SUNDAY), 2 (MONDAY), 3 (TUESDAY), " +
            "4 (WEDNESDAY), 5 (THURSDAY), 6 (FRIDAY), and 7 (SATURDAY)."},
            {"SysTime.dayofmonth", "The system time date of month indicates the day of the month. " +
            "This is a synonym for DATE. " +
            "The first day of the month has value 1."},
            {"SysTime.month", "The system time month indicates the month. " +
            "This is a calendar-specific value. " +
            "The first month of the year in " +
            "the Gregorian and Julian calendars is JANUARY which is 1; " +
            "the last depends on the number of months in a year."},
            {"SysTime.year", "The system time year indicates the year. " +
            "This is a calendar-specific value."},
            {"SysScreenWidth", "The width in pixels of the displayable area available to the " +
            "application. This value may depend on how the device uses the " +
            "display and may be affected by the presence of a title, a " +
            "ticker, or commands."},
            {"SysScreenHeight", "The height in pixels of the displayable area available to the " +
            "application. This value may depend on how the device uses the " +
            "display and may be affected by the presence of a title, a " +
            "ticker, or commands."},
            {"SysLastGPS.G", "The last longitude received on device. " +
            "Positive values indicate eastern longitude and " +
            "negative values western longitude. " +
            "The longitude is given in WGS84 datum."},
            {"SysLastGPS.L", "The last latitude received on device. " +
            "Positive values indicate northern latitude and " +
            "negative values southern latitude. " +
            "The latitude is given in WGS84 datum."},
            {"SysLastGPS.Speed", "The last GPS speed indicates the terminal's current ground speed in " +
            "meters per second (m/s) at the time of measurement. The speed is " +
            "always a non-negative value."},
            {"SysLastGPS.Course", "The last GPS course indicates the terminal's course made good in degrees " +
            "relative to true north. The value is always in the range [0.0,360.0) " +
            "degrees."},
            {"SysScreenPointer.X", "The horizontal location where the pointer was pressed (relative to the Canvas)"},
            {"SysScreenPointer.Y", "The vertical location where the pointer was pressed (relative to the Canvas)"},
            {"SysAppIdOnDevice", "The unique identification of the application on a " +
            "cell-phone, this variable can be use to identifier or to certificate " +
            "the using of the application on a cell-phone."},
            {"SysHttpCnxStatus", "This variable is the Http connection status code of the last HttpPost or " +
            "HttpGet action. This variable can be used to control the status and the result " +
            "of the HttpPost/HttpGet action. This variable can have the value following: " +
            "\u201c0\u201d is the value initial; \u201c1\u201d is the communication error; \u201c200\u201d is Http ok status code; " +
            "etc. (see standard Http status code for more error code)."}};

    private EmanDocument document;
    // variable name , vector of statefulNodes
    private HashMap listenersByVariable;

    private int pointerX = 0;
    private int pointerY = 0;
    /**
     * Static, so its value is shared by every instance; it starts at "0".
     */
    private static String httpCnxStatus = "0";

    public SystemVariables(EmanDocument document)
    {
        this.document = document;
        System.currentTimeMillis();
    }

    /**
     * Linear scan of the name column; a null name throws NullPointerException.
     */
    public static boolean isSystemVariable(String name)
    {
        int length = VARIABLE_DOCS.length;

        for (int i = 0; i < length; i++)
        {
            if (name.equals(VARIABLE_DOCS[i][0]))
            {
                return true;
            }
        }

        return false;
    }

    public final String resolveValue(String name, StatefulNode listener)
    {
        // Stays empty for an unknown name, which also means no listener is registered below.
        String result  = "";

        if ("SysScreenWidth".equals(name) || "SysScreenHeight".equals(name))
        {
            if (name.equals("SysScreenWidth"))
            {
                result = String.valueOf(this.document.getDocumentModel().getSpatialElement().getWidth());
            }
            else
            {
                result = String.valueOf(this.document.getDocumentModel().getSpatialElement().getHeight());
            }
        }
        else if (name.startsWith("SysTime"))
        {
            String key = name;

            String timeValue = "";
            Calendar instance = Calendar.getInstance();
            if (key.equals("SysTime.hour"))
            {
                // HOUR_OF_DAY runs 0 to 23, so 9 PM gives "21" and 9 AM gives "09".
                timeValue = padTwoDigits(instance.get(Calendar.HOUR_OF_DAY));
            }
            else if (key.equals("SysTime.minute"))
            {
                timeValue = padTwoDigits(instance.get(Calendar.MINUTE));
            }
            else if (key.equals("SysTime.second"))
            {
                timeValue = padTwoDigits(instance.get(Calendar.SECOND));
            }
            else if (key.equals("SysTime.dayofmonth"))
            {
                timeValue = padTwoDigits(instance.get(Calendar.DAY_OF_MONTH));
            }
            else if (key.equals("SysTime.dayofweek"))
            {
                // Not padded: Calendar gives 1 (Sunday) to 7 (Saturday).
                timeValue = String.valueOf(instance.get(Calendar.DAY_OF_WEEK));
            }
            else if (key.equals("SysTime.month"))
            {
                // Calendar.MONTH starts at 0, so March is 2 + 1, giving "03".
                timeValue = padTwoDigits(instance.get(Calendar.MONTH) + 1);
            }
            else if (key.equals("SysTime.year"))
            {
                // Padding only changes values below 10, so years pass through unchanged.
                timeValue = padTwoDigits(instance.get(Calendar.YEAR));
            }

            result = timeValue;
            // Every time field shares one key, so a single notification for "SysTime" resets
            // listeners of any of them.
            name = "SysTime";
        }
        else if (name.equals("SysScreenPointer.X"))
        {
            result = String.valueOf(this.pointerX);
            // Both coordinates share the key that setPointerPosition notifies.
            name = "SysScreenPointer";
        }
        else if (name.equals("SysScreenPointer.Y"))
        {
            result = String.valueOf(this.pointerY);
            name = "SysScreenPointer";
        }
        else if (name.equals("SysLastGPS.G"))
        {
            result = "2.3509871";
        }
        else if (name.equals("SysLastGPS.L"))
        {
            result = "48.8566667";
        }
        else if (name.equals("SysLastGPS.Speed"))
        {
            result = "6";
        }
        else if (name.equals("SysLastGPS.Course"))
        {
            result = "150";
        }
        else if (name.equals("SysIsPurchasedProduct"))
        {
            result = "0";
        }
        else if (name.equals("SysAppIdOnDevice"))
        {
            result = "4654862-64665166-6468841";
        }
        else if (name.equals("SysHttpCnxStatus"))
        {
            result = httpCnxStatus;
        }

        // remember the listener so it is reset when the variable changes
        if (listener != null && !result.equals(""))
        {
            StatefulNode listenerCopy = listener;

            String key = name;

            if (this.listenersByVariable == null)
            {
                this.listenersByVariable = new HashMap(5);
            }

            Vector listeners;
            if ((listeners = (Vector) this.listenersByVariable.get(key)) == null)
            {
                listeners = new Vector();
                this.listenersByVariable.put(key, listeners);
            }
            // Repeated resolves by the same node add it only once.
            if (!listeners.contains(listenerCopy))
            {
                listeners.add(listenerCopy);
            }
        }
        return result;
    }

    /**
     * name must be a group key ("SysTime", "SysScreenPointer") or a full ungrouped name;
     * "SysTime.hour", for example, finds nothing. Listeners are reset but stay registered.
     */
    public final void notifyVariableChanged(String name)
    {
        if (this.listenersByVariable != null)
        {
            Vector listeners;
            if ((listeners = (Vector) this.listenersByVariable.get(name)) != null)
            {
                // Read once, so entries appended during the loop are not reset in this pass.
                int size = listeners.size();

                String key = name;

                key.equals("SysLastGPS");

                for (int i = 0; i < size; i++)
                {
                    ((StatefulNode) listeners.get(i)).reset();
                }
            }
        }
    }

    /**
     * Values below 10 get a leading zero, e.g. 5 becomes "05"; 10 and up are unchanged.
     */
    private static String padTwoDigits(int n)
    {
        if (n < 10)
        {
            return "0" + n;
        }
        return String.valueOf(n);
    }

    /**
     * Both coordinates are stored before the notification, so reset listeners that resolve again
     * read the new position.
     */
    public final void setPointerPosition(int x, int y)
    {
        this.pointerX = x;
        this.pointerY = y;
        this.notifyVariableChanged("SysScreenPointer");
    }
}
