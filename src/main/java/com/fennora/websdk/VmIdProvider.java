package com.fennora.websdk;

/** The cloud-game VM id kept for the game page's start data; nothing writes one yet, so it is "" and start omits it. */
public class VmIdProvider {
    public static String getVmId() {
        return "";
    }
}
