package test;

import java.io.File;

/**
 * Opens a local file through the Windows URL handler. If starting the first command fails, it
 * falls back to executing the bare file URL.
 */
public class OpenBrowser {
    public OpenBrowser(File file) {
        try {
            // The string is split on whitespace by exec, so a path containing spaces arrives as
            // several arguments.
            Runtime.getRuntime().exec(new StringBuffer(tryCommand1()).append(file)
                .toString());
        }
        catch (Exception exc1) {
            try {
                Runtime.getRuntime().exec(new StringBuffer(tryCommand3()).append(file).toString());
            }
            catch (Exception exc3) {
                exc3.printStackTrace();
            }
        }
    }

    private String tryCommand1() {
        return "rundll32 url.dll,FileProtocolHandler file://"; //$NON-NLS-1$
    }

    private String tryCommand3() {
        return "file://"; //$NON-NLS-1$
    }

    public static void main(String[] args) {
        File fil = new File("C:\\Program Files\\isale/登录常见问题.htm"); //$NON-NLS-1$
        new OpenBrowser(fil);

    }

}
