/*
 * Serves as the base for encoders that turn contact fields into an encoded text plus a readable
 * copy, built side by side in two StringBuilders. Subclasses implement encode. The static helpers
 * trim each value and skip blank ones. For the rest, they append "prefix:formatted value" and a
 * delimiter to the encoded text, and the plain value and a newline to the display text.
 */
package com.bratarex.library.utils;

import com.google_cake.zxing.client.android.encode.Formatter;

import java.util.Collection;
import java.util.HashSet;

abstract class ContactEncoder
{

	abstract String[] encode(Iterable<String> names, String org, Iterable<String> phones, Iterable<String> emails,
			Iterable<String> urls, Iterable<String> displayStrings, String note);

	static String trim(String value)
	{
		// Blank input is normalised to null, so callers test one value for both null and
		// whitespace-only strings.
		if (value == null)
			return null;
		String trimmed = value.trim();
		return trimmed.isEmpty() ? null : trimmed;
	}

	static void doAppend(StringBuilder newContents, StringBuilder newDisplayContents, String prefix, String value,
			Formatter formatter, char delimiter)
	{
		value = trim(value);
		if (value != null)
		{
			newContents.append(prefix).append(':').append(formatter.format(value)).append(delimiter);
			newDisplayContents.append(value).append('\n');
		}
	}

	static void doAppendUpToUnique(StringBuilder newContents, StringBuilder newDisplayContents, String prefix,
			Iterable<String> values, int max, Formatter displayFormatter, Formatter formatter,
			char delimiter)
	{
		// Values are de-duplicated after trimming, and at most max of them are appended. With max
		// 2 and the values " a", "a", "b", "c", the output holds only a and b.
		int added = 0;
		if (values == null)
		{
			return;
		}
		Collection<String> uniques = new HashSet<String>(2);
		for (String rawValue : values)
		{
			String value = trim(rawValue);
			if (value == null || value.isEmpty())
			{
				continue;
			}
			if (uniques.contains(value))
			{
				continue;
			}
			newContents.append(prefix).append(':').append(formatter.format(value)).append(delimiter);
			// The display copy uses displayFormatter when one is given, otherwise the trimmed
			// value.
			newDisplayContents.append(displayFormatter == null ? value : displayFormatter.format(value))
					.append('\n');
			added++;
			if (added == max)
			{
				return;
			}
			uniques.add(value);
		}
	}
}
