import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

/** Turns a throwable into the one-line text that the error report (Npc.reportError) sends. */
final class ErrorFormatter {
	/**
	 * Gives the wrapped details of a Palette (the wrapped exception) followed by " | ", then each
	 * stack frame as "Class.method(line) ", then "| " and the exception line.
	 */
	static final String describe(boolean check, Throwable throwable) {
		String text = "";
		Throwable cause = throwable;
		if (throwable instanceof Palette) {
			text = ((Palette) throwable).details + " | ";
			if (throwable.getCause() != null) {
				cause = throwable.getCause();
			}
		}
		StringWriter out = new StringWriter();
		cause.printStackTrace(new PrintWriter(out));
		BufferedReader in = new BufferedReader(new StringReader(out.toString()));
		try {
			String first = in.readLine();
			StringBuilder frames = new StringBuilder();
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				line = line.trim();
				if (!line.startsWith("at ")) {
					continue;
				}
				int open = line.indexOf('(');
				int colon = line.lastIndexOf(':');
				String method = line.substring(3, open < 0 ? line.length() : open);
				String where = colon > open && open >= 0 ? line.substring(colon + 1, line.length() - 1) : "";
				frames.append(method).append('(').append(where).append(") ");
			}
			return text + frames + "| " + first;
		} catch (IOException ex) {
			return text + cause;
		}
	}
}
