/*
 * Works out which runtime runs the current process by reading its /proc/<pid>/maps text and
 * searching it for known library names. readFile loads that whole file into a string; getVmType
 * scans it line by line and caches a numeric code in a static field; isLemurVm compares against
 * that code.
 */
package com.pelranor.tvconnector.sdk;

import android.os.Process;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class VmDetector {
    /**
     * Codes returned by getVmType: 0 ART, 1 LEMUR, 2 DALVIK, 3 UNKNOWN.
     */
    public static Integer ART = Integer.valueOf(0);
    public static Integer LEMUR = Integer.valueOf(1);
    public static Integer DALVIK = Integer.valueOf(2);
    public static Integer UNKNOWN = Integer.valueOf(3);
    /**
     * Null until the first getVmType call, then holds the code found.
     */
    private static Integer cachedVmType = null;

    /**
     * Reads the whole file in 1024-byte chunks and decodes it with the platform default charset;
     * on any exception it prints the stack trace and returns null.
     */
    private static String readFile(String path) {
        String content = null;
        FileInputStream input = null;
        try {
            input = new FileInputStream(path);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
            output.close();
            content = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    public static boolean isLemurVm() {
        // Runs detection on first use through getVmType.
        return VmDetector.getVmType() == LEMUR.intValue() || LEMUR == DALVIK;
    }

    /** Detects the runtime from the libraries mapped into this process; the result is cached. */
    public static int getVmType() {
        if (cachedVmType == null) {
            int vmType = 0;
            boolean found = false;
            // Each line of /proc/<pid>/maps describes one mapped memory region, with the path of
            // the file mapped there if there is one.
            String[] lines = VmDetector.readFile(String.format("/proc/%d/maps", Process.myPid())).split("\n");
            boolean hasDalvik = false;
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                // A line naming libart.so or the lemur library decides at once, while libdvm.so
                // only sets a flag; for example, lines mentioning libdvm.so and then libart.so
                // yield ART.
                if (line.contains("libart.so")) {
                    vmType = ART.intValue();
                    found = true;
                    break;
                } else if (line.contains("libvmkid_lemur.so")) {
                    vmType = LEMUR.intValue();
                    found = true;
                    break;
                } else if (line.contains("libdvm.so")) {
                    hasDalvik = true;
                }
            }
            // Used only when neither the ART nor the lemur library appeared: DALVIK if libdvm.so
            // was seen, otherwise UNKNOWN.
            if (!found) {
                if (hasDalvik) {
                    vmType = DALVIK.intValue();
                } else {
                    vmType = UNKNOWN.intValue();
                }
            }
            // Cached, so later calls skip reading the file again.
            cachedVmType = Integer.valueOf(vmType);
        }
        return cachedVmType.intValue();
    }
}
