// Stand-in for the channel reader of the APK channel-packaging tool
// (com.tencent.vasdolly.helper.ChannelReaderUtil): reads the channel written into the installed
// package, here the text of the entry META-INF/channel of the installed APK; null when there is none.
package com.tencent.vasdolly.helper;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelReaderUtil {
    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        try (ZipFile zip = new ZipFile(apk)) {
            ZipEntry entry = zip.getEntry("META-INF/channel");
            if (entry == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = zip.getInputStream(entry)) {
                byte[] buf = new byte[1024];
                for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                    out.write(buf, 0, n);
                }
            }
            String channel = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
            return channel.isEmpty() ? null : channel;
        } catch (IOException e) {
            return null;
        }
    }
}
