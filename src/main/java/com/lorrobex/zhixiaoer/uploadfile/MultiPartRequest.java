package com.lorrobex.zhixiaoer.uploadfile;

import java.io.File;
import java.util.Map;

/**
 * Contract for collecting multipart form parts; string fields and file fields are kept apart and
 * read back as maps keyed by parameter name.
 */
public interface MultiPartRequest {

        /**
         * Adds a string upload to the multipart request.
         * @param parameterName The parameter name to use for the upload.
         * @param stringData The string data to be attached to the multipart request.
         */

         void addStringUpload(String parameterName, String stringData);

        /**
        * Adds a file upload to the multipart request.
         * @param parameterName The parameter name to use for the upload.
         * @param file The file to upload.
         */

         void addFileUpload(String parameterName, File file);

        /**
         * Returns the string multipart uploads.
         */
         Map<String, String> getStringUploads();

        /**
         * Returns the file multipart uploads.
         */
         Map<String, File> getFileUploads();
}
