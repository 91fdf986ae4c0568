package blob.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Date formats shown to the user.
 */
public final class DateFormats {

	/** Year, month and day, e.g. 2024-05-31; a new instance each call, as DateFormat is not thread-safe */
	public static DateFormat standard() {
		// MM is the month; lower-case mm would be minutes.
		return new SimpleDateFormat("yyyy-MM-dd");
	}

}
