/*
 * Lists the three commands a text box callback can carry.
 */
package oz.api;

/**
 * The command type of OZReportCommandListener.OZTextBoxCommand.
 */
public enum OZRTextBoxCmd {
	SHOW, HIDE, RESIZE
}
