package de.meltelin.irc;

/**
 * A command none of the enums knows, kept with its code as it was read.
 */
public class GenericCommand implements Command {
	private final String code;

	/**
	 * The code is kept exactly as read, so getCode and toString give the same text back, e.g.
	 * "FOO".
	 */
	public GenericCommand(String code) {
		this.code = code;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String toString() {
		return code;
	}
}
