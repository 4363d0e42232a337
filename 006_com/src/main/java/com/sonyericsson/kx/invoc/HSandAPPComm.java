/*
 * Sends a command URL and a byte payload to a registered content handler through the JSR 211
 * invocation API, picking the content type by direction, then polls every 20 ms until the
 * invocation's status is no longer 3 before returning true.
 */
package com.sonyericsson.kx.invoc;

import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

/**
 * Wrapper class for easier use of the invocation API.
 */
public class HSandAPPComm {
    /**
     * Sends the command and data through the invocation API.
     * 
     */
    public static boolean Invoc(boolean hsToMainApp, String strCommand, byte[] data, Class classID) {
        try {
            System.out.println("Invoke");

            Registry reg = Registry.getRegistry(classID.getName());
            Invocation invoc = new Invocation();
            invoc.setURL(strCommand);
            invoc.setData(data);
            // The flag only switches the content type between "KX:" and "KXHS:"; the URL, data and
            // "send" action are the same either way.
            if (hsToMainApp)
                invoc.setType("KX:");
            else
                invoc.setType("KXHS:");

            invoc.setAction("send");
            invoc.setResponseRequired(false);

            reg.invoke(invoc);

            do {
                try { // Wait 20ms before checking the status.
                    Thread.sleep(20);
                }
                catch (Exception ex) {
                }
            } while (invoc.getStatus() == 3);

            System.out.println("Send ok");

            return true;
        }
        catch (Exception e) {
            System.out.println("Exception in Invoke:" + e.toString());
            return false;
        }
    }
}
