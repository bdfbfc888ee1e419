// Stand-in for the root shell (a device host: commands run through "su" on a rooted phone).
// This host has no root: no command is run and the answer is empty output.
package shell;

public class ShellUtils {

    /** Runs a command as root and gives back its output; without root there is none. */
    public static String exec(String command) {
        return "";
    }
}
