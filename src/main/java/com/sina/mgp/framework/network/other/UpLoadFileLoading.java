package com.sina.mgp.framework.network.other;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File body part that reports upload progress through the callback after each chunk written.
 */
public class UpLoadFileLoading extends FileBody {
    private File file;
    private UploaddingCallBack callBack;

    /**
     * Creates a new instance.
     *
     * @param f the file whose contents are to be sent
     */
    public UpLoadFileLoading(final File f, UploaddingCallBack callBack) {
        // Uses the generic binary content type when none is given.
        super(f, "application/octet-stream");
        this.file = f;
        this.callBack = callBack;
    }

    /**
     * Creates a new instance.
     *
     * @param f           the file whose contents are to be sent
     * @param contentType the content type of this file, may be <code>null</code>
     */
    public UpLoadFileLoading(final File f, final String contentType, UploaddingCallBack callBack) {
        super(f, contentType, null);
        this.file = f;
        this.callBack = callBack;
    }

    /**
     * Creates a new instance.
     *
     * @param f           the file whose contents are to be sent.
     * @param contentType the content type of this file, may be <code>null</code>
     * @param filename    the name of this file
     */
    public UpLoadFileLoading(final File f, final String contentType, final String filename, UploaddingCallBack callBack) {
        super(f, filename, contentType, null);
        this.file = f;
        this.callBack = callBack;
    }

    /**
     * Creates a new instance.
     *
     * @param f           the file whose contents are to be sent.
     * @param filename    the name of this file
     * @param contentType the content type of this file, may be <code>null</code>
     * @param charset     the character set of this file, may be <code>null</code>
     */
    public UpLoadFileLoading(final File f, final String filename, final String contentType, final String charset, UploaddingCallBack callBack) {
        super(f, filename, contentType, charset);
        this.file = f;
        this.callBack = callBack;
    }

    /**
     * 把流拷贝到输出流
     */
    @Override
    public void writeTo(final OutputStream out) throws IOException {
        if (out == null) {
            throw new IllegalArgumentException("Output stream may not be null");
        }
        // The stream is opened per call, so writeTo can run again on a retry; the finally block
        // closes it even when a write fails.
        InputStream in = new FileInputStream(file);
        try {

            byte[] tmp = new byte[4096];
            int l;
            long progress = 0;
            // Progress is cumulative: a 10000-byte file reports 4096, 8192, then 10000, each
            // against getContentLength().
            while ((l = in.read(tmp)) != -1) {
                out.write(tmp, 0, l);
                progress += l;
                // A null callback is allowed and only skips progress reports.
                if (callBack != null) {
                    callBack.progress(file, progress, getContentLength());
                }
            }
            out.flush();


        } finally {
            in.close();
        }
    }

}
