/*
 * Has only a constructor taking an int type and a canSelect flag, with an empty body.
 */
package app.settings;

public class Options {

    public Options(int type, boolean canSelect) {}

}
