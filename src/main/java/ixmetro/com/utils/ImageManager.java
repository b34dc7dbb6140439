/*
 * Uploads, lists and downloads blobs in Azure Blob Storage, and strZone names the container each
 * time. Each public method gets a fresh client and container reference through getContainer. The
 * upload methods create the container if it is missing, set a content type from the name, upload
 * the given byte count and return the blob's primary URI. imageRef builds blob names from a fixed
 * prefix, the user name, the current time in milliseconds and random lowercase letters.
 */
package ixmetro.com.utils;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.LinkedList;

public class ImageManager {

    /**
     * One shared SecureRandom serves every imageRef call.
     */
    static SecureRandom rnd = new SecureRandom();

    static final String validChars = "abcdefghijklmnopqrstuvwxyz";

    /**
     * This is read once when the class loads. The literal second argument applies only when the
     * system property is unset.
     */
    public static final String storageConnectionString = System.getProperty("ixmetro.storageConnectionString", "DefaultEndpointsProtocol=https;" + "AccountName=samplestorage;"
            + "AccountKey=YOUR_STORAGE_ACCOUNT_KEY" + ";EndpointSuffix=core.windows.net");

    /**
     * The connection string is parsed and a client is created on every call, with nothing cached.
     * getContainerReference only builds a reference and makes no request until an operation runs
     * on it.
     */
    private static CloudBlobContainer getContainer(String strZone) throws Exception {

        //Get container		
        CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);
        CloudBlobClient blobClient = storageAccount.createCloudBlobClient();

        return blobClient.getContainerReference(strZone);

    }

    public static String UploadProfileImage(InputStream image, int imageLength, String strZone, String imageName) throws Exception {

        CloudBlobContainer container = getContainer(strZone);

        //Create it if it does not exist
        container.createIfNotExists();

        CloudBlockBlob imageBlob = container.getBlockBlobReference(imageName);
        // The type comes from the text after the last dot, so "pic.png" gives "image/png". With no
        // dot, lastIndexOf returns -1 and substring(0) takes the whole name, so "pic" gives
        // "image/pic".
        imageBlob.getProperties().setContentType("image/" + imageName.substring(imageName.lastIndexOf(".") + 1));

        // imageLength must equal the number of bytes the stream supplies for this upload.
        imageBlob.upload(image, imageLength);

        return imageBlob.getStorageUri().getPrimaryUri().toString();
    }

    public static String UploadFile(InputStream fileInputStream, int fileLength, String strZone, String fileName, boolean isVideo) throws Exception {

        CloudBlobContainer container = getContainer(strZone);

        //Create it if it does not exist
        container.createIfNotExists();

        CloudBlockBlob blob = container.getBlockBlobReference(fileName);

        if (isVideo) {
            // Every video is labelled video/mp4, whatever its extension.
            blob.getProperties().setContentType("video/mp4");
        } else {
            blob.getProperties().setContentType("image/" + fileName.substring(fileName.lastIndexOf(".") + 1));
        }

        blob.upload(fileInputStream, fileLength);

        return blob.getStorageUri().getPrimaryUri().toString();
    }

    public static String[] ListImages(String strZone) throws Exception {

        CloudBlobContainer container = getContainer(strZone);

        //Get blob entries
        Iterable<ListBlobItem> blobs = container.listBlobs();

        LinkedList<String> blobNames = new LinkedList<String>();

        // Each top-level item is cast directly to CloudBlockBlob, so the container is expected to
        // hold only block blobs.
        for (ListBlobItem blob : blobs)
            blobNames.add(((CloudBlockBlob) blob).getName());

        return blobNames.toArray(new String[blobNames.size()]);

    }

    /**
     * Returns the blob's length, or the given imageLength when there is no such blob.
     */
    public static long GetImage(String name, OutputStream imageStream, long imageLength, String strZone) throws Exception {

        CloudBlobContainer container = getContainer(strZone);

        CloudBlockBlob blob = container.getBlockBlobReference(name);

        //Validate it is found
        if (blob.exists()) {

            //Fetch blob attributes
            blob.downloadAttributes();

            // downloadAttributes fills the properties, so the length reflects the stored blob.
            // When the blob is absent, nothing is written to imageStream.
            imageLength = blob.getProperties().getLength();

            //Download to output stream
            blob.download(imageStream);

        }

        return imageLength;
    }

    /**
     * For example, len 4 and user "u1" give "A_u1_" followed by the current milliseconds, an
     * underscore and 4 random letters. A len of 0 leaves a trailing underscore.
     */
    public static String imageRef(int len, String userName) {

        //Make string builder
        StringBuilder sb = new StringBuilder();

        //Start with fixed prefix
        sb.append("A");

        //Add user
        sb.append("_");
        sb.append(userName);

        //Add current timestamp in milliseconds
        sb.append("_");
        sb.append(System.currentTimeMillis());

        //Add separator
        sb.append("_");

        //Add random characters to fill length
        for (int i = 0; i < len; i++) {

            // nextInt(26) returns 0 to 25, so each letter is chosen uniformly from a to z.
            sb.append(validChars.charAt(rnd.nextInt(validChars.length())));

        }

        //Return generated string
        return sb.toString();
    }

}
