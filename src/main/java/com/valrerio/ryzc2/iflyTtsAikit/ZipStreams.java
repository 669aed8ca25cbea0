/*
 * Builds a ZipInputStream with a caller-chosen charset, which decodes entry names and comments.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipInputStream;

public abstract class ZipStreams {
    public static ZipInputStream newZipInputStream(InputStream is, Charset charset) {
        return new ZipInputStream(is, charset);
    }
}
