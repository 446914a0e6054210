/*
 * Speaks a binary-header-plus-XML protocol to a sync server over one TCP socket on behalf of
 * IntentService subclasses. OpenSocket fills the socket and stream fields that every later call
 * writes to and reads from, so it must succeed before HandShake, Authorize, CheckNewFilesCount or
 * KeepServerConnectionAlive. Each request is a MediaSyncHeader followed by a UTF-8 XML body in one
 * write, and each reply is read by ProcessStandardServerResponse as a 16-byte header plus a body
 * of the length that header gives. Failures surface as MediaSyncException, except in
 * CheckNewFilesCount, which only logs them.
 */
package com.zalrodor.daemonsync;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalrodor.daemonsync.activities.BrowseServerFilesActivity;
import com.zalrodor.daemonsync.commons.ConnType;
import com.zalrodor.daemonsync.commons.Constants;
import com.zalrodor.daemonsync.commons.DTError;
import com.zalrodor.daemonsync.commons.DeviceType;
import com.zalrodor.daemonsync.commons.OSType;
import com.zalrodor.daemonsync.commons.Utils;
import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.exceptions.MediaSyncException;
import com.zalrodor.daemonsync.interfaces.IGenericActionListener;
import com.zalrodor.daemonsync.models.DiscoveredServer;
import com.zalrodor.daemonsync.models.MediaSyncHeader;
import com.zalrodor.daemonsync.models.StandardServerResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class BaseService extends IntentService implements IGenericActionListener
{
    private Socket socket = null;
    private OutputStream outputStream;
    private InputStream inputStream;
    private ServerCommunicator serverCommunicator;
    /**
     * Static, so the update result of the latest handshake in any service instance can be read
     * without a reference to that service.
     */
    public static UpdateReminder.UpdateError updateError;

    public BaseService(String name)
    {
        super(name);
        serverCommunicator = ServerCommunicator.getInstance();
    }
    @Override
    protected void onHandleIntent(Intent intent) {}

    public ServerCommunicator GetServerCommunicator(){return serverCommunicator;}


    protected boolean OpenSocket(DiscoveredServer server, int port, int nRetries) throws MediaSyncException
    {
        try
        {
            // Clearing first means a failed attempt leaves socket null, so CloseSocket then skips
            // it.
            socket = null;
            InetAddress address = InetAddress.getByName(server.getIp());
            socket = new Socket(address, port);
            // Reads block for at most 10 seconds; a silent server then makes the read throw, which
            // readResponseBytes turns into MediaSyncException.
            socket.setSoTimeout(10000);
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
            return true;
        } catch (UnknownHostException e)
        {
            Log.w("MediaSyncInteraction", "UnknownHostException", e);
            // Only a failed name lookup is retried, after a 5-second pause; with nRetries 5 that
            // is up to six lookups and about 25 seconds of waiting before the exception. Other I/O
            // failures, such as a refused connection, fail at once with ERR_NO_RESPONSE.
            if(nRetries > 0)
            {
                try
                {
                    Thread.sleep(5000);
                } catch (InterruptedException e1)
                {
                    // An interrupt only cuts the pause short; the retry still happens.
                    Log.w("MediaSyncInteraction", "InterruptedException in OpenSocket wait for retry");
                }
                return OpenSocket(server, port, --nRetries);
            }
            throw new MediaSyncException(e);
        } catch (IOException e)
        {
            Log.w("OpenSocket", "IOException", e);
           throw new MediaSyncException(e.getMessage(),DTError.ERR_NO_RESPONSE);
        }
    }

    protected boolean HandShake() throws MediaSyncException
    {
        return HandShake(ConnType.SYNC);
    }

    /**
     * The connection type goes to the server as the handshake's syncthread value.
     */
    protected boolean HandShake(ConnType type) throws MediaSyncException
    {
        String handShakeXML = MediaSyncXMLGenerator.GenerateHandShakeXML(Constants.HANDSHAKE_MARKER,type.getValue());
        byte[] xmlBytes;
        try
        {
            xmlBytes = handShakeXML.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e)
        {
           throw new MediaSyncException(e.getMessage(), e);
        }
        // The header carries the byte length of the UTF-8 body, not its character count, so
        // non-ASCII text is sized correctly.
        MediaSyncHeader header = new MediaSyncHeader(xmlBytes.length, eCommandTypes.eHandShakeRequest, 1);
        try
        {
            // Header and body go out in one write so they reach the server back to back.
            outputStream.write(ConcatenateByteArrays(header.GetHeader(),xmlBytes));
        } catch (IOException e)
        {
            throw new MediaSyncException(e);
        }

        StandardServerResponse serverResp = ProcessStandardServerResponse();
        if(serverResp.IsError)
        {
                serverResp.ThrowError();
        }

        // The server's version goes to UpdateReminder, whose outcome is kept in the static
        // updateError; the handshake either returns true or throws.
        int vMajor = serverResp.getVersionMajor(), vMinor = serverResp.getVersionMinor();
        UpdateReminder updateReminder = new UpdateReminder(vMajor,vMinor);
        updateReminder.TryUpdate(getApplicationContext());
        updateError = updateReminder.updateError;
        return true;
    }

    protected byte[] ConcatenateByteArrays(byte[] firstArr, byte[] secondArr)
    {
        // Example: a 16-byte header and a 40-byte body give a 56-byte array with the body starting
        // at index 16.
        int aLen = firstArr.length;
        int bLen = secondArr.length;
        byte[] result = new byte[aLen + bLen];
        System.arraycopy(firstArr, 0, result, 0, aLen);
        System.arraycopy(secondArr, 0, result, aLen, bLen);
        return result;
    }

    protected  StandardServerResponse ProcessStandardServerResponse() throws MediaSyncException
    {
        StandardServerResponse serverResponse = new StandardServerResponse();
        // A fixed 16-byte header is read first; the body length it holds decides how much more is
        // read.
        int headerLen = 16;
        byte[] headerBytes = readResponseBytes(headerLen);

        // If the header read yields null, an empty response object is returned.
        if(headerBytes != null)
        {
            serverResponse.setMediaSyncHeader(headerBytes);
            // Only standard responses have their body read and checked for errors; for any other
            // command type nothing after the header is read, and the response holds only the
            // header.
            if(serverResponse.getMediaSyncHeader().getCommandType() == eCommandTypes.eStandardResponse) {
                byte[] xmlBytes = readResponseBytes(serverResponse.getMediaSyncHeader().getBodyLength());
                try
                {
                    serverResponse.setXmlResponse(new String(xmlBytes, "UTF-8"));
                } catch (UnsupportedEncodingException e)
                {
                    throw new MediaSyncException(e.getMessage(),e);
                }
                serverResponse.ProcessError();
            }
        }
        return serverResponse;
    }

    private byte[] readResponseBytes(int len) throws MediaSyncException
    {
        try
        {
            // Any exception, including the socket read timeout, becomes a MediaSyncException.
            return Utils.GetFullDataStreamFromServer(inputStream, len);
        }catch(Exception e)
        {
            throw new MediaSyncException(e);
        }
    }

    // Builds a parser that rejects DOCTYPE declarations where the parser supports it
    private static DocumentBuilder createDocumentBuilder() throws ParserConfigurationException
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        // Entity references are kept as nodes rather than replaced by their text.
        dbf.setExpandEntityReferences(false);
        return dbf.newDocumentBuilder();
    }

    protected boolean Authorize() throws MediaSyncException
    {
        // Authorizes without a PIN: empty PIN, zero screen size, OSType.LastFakeOSType and the
        // device type Utils reports.
        return Authorize("", 0,0,OSType.LastFakeOSType, Utils.GetDeviceType(getApplicationContext()));
    }

    protected boolean Authorize(String pin, int screenX, int screenY, OSType osType, DeviceType deviceType) throws MediaSyncException
    {
        // The request identifies the device by the name and id kept in Settings, together with the
        // PIN and screen size.
        String pinXML = MediaSyncXMLGenerator.GenerateAuthorizationXml(Settings.getDeviceName(this),
                Settings.getDeviceId(this), pin, screenX, screenY, osType, deviceType);
        byte[] xmlBytes;
        try
        {
            xmlBytes = pinXML.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new MediaSyncException(e.getMessage(),e);
        }
        MediaSyncHeader header = new MediaSyncHeader(xmlBytes.length, eCommandTypes.eAuthorise, 1);
        try {
            outputStream.write(ConcatenateByteArrays(header.GetHeader(), xmlBytes));
        } catch (IOException e)
        {
           throw new MediaSyncException(e);
        }


        StandardServerResponse serverResp = ProcessStandardServerResponse();
        if(serverResp.IsError)
        {
                serverResp.ThrowError();
        }

        String xmlResponse = serverResp.getXmlResponse();
        Document doc;
        try {
            DocumentBuilder db = createDocumentBuilder();
            // A parse failure of any kind becomes a MediaSyncException.
            doc = db.parse(new InputSource(new StringReader(xmlResponse)));
        } catch (Exception e) {
            throw new MediaSyncException(e.getMessage(),e);
        }
        // If the reply has no AuthorizationResponse element, item(0) is null and getAttribute
        // throws NullPointerException, which is not caught here.
        Node authorizationNode = doc.getElementsByTagName("AuthorizationResponse").item(0);
        Element element = (Element)authorizationNode;
        String newFiles = element.getAttribute("newfiles");
        Boolean hasNewFiles = Boolean.valueOf(newFiles);

        // Reaching this point means the reply was accepted; the method returns true or throws.
        return true;
    }

    protected void CheckNewFilesCount()
    {
        // A body length of 0 makes the request a bare header.
        MediaSyncHeader header = new MediaSyncHeader(0,eCommandTypes.eCountNewFiles,1);
        try {
            outputStream.write(header.GetHeader());
        } catch (IOException e)
        {
            // A failed write is only logged; the read below still runs and, with no reply, fails
            // on the 10-second timeout and lands in the catch.
            Log.e("BaseService","Exception unable to write to socket");
        }
        try {
            StandardServerResponse serverResp = ProcessStandardServerResponse();
            if(serverResp.IsError) {
                serverResp.ThrowError();
            }

            String xmlResponse = serverResp.getXmlResponse();
            Document doc;
            try {
                DocumentBuilder db = createDocumentBuilder();
                doc = db.parse(new InputSource(new StringReader(xmlResponse)));
            } catch (Exception e) {
                throw new MediaSyncException(e.getMessage(), e);
            }
            Element element = (Element) doc.getElementsByTagName("NewFilesInfo").item(0);
            // Example: quantity="3" posts the new_files_on_server text formatted with 3, which
            // opens BrowseServerFilesActivity and clears itself when tapped; a quantity of 0 posts
            // nothing.
            Integer filesCount = Integer.parseInt(element.getAttribute("quantity"));
            if (filesCount > 0) {
                Intent i = new Intent(this, BrowseServerFilesActivity.class);
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, i, 0);
                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this)
                                .setSmallIcon(R.drawable.dts_icon).setContentTitle(getString(R.string.app_name))
                                .setContentText(String.format(getString(R.string.new_files_on_server),filesCount.toString()))
                                .setAutoCancel(true).setContentIntent(pIntent);
                NotificationManager notificationManager = (NotificationManager)
                        getSystemService(NOTIFICATION_SERVICE);
                // A fixed notification id makes a later count replace the earlier notification
                // instead of adding another.
                notificationManager.notify(Constants.NOTIFICATION_NEW_FILES_ID, mBuilder.build());
            }
        } catch (MediaSyncException | NullPointerException | NumberFormatException e) {
            // Also a reply without the NewFilesInfo element or without a numeric quantity.
            e.printStackTrace();
        }
    }

    protected void CloseSocket()
    {
        // Does nothing when no socket was opened; after closing, the field still holds the closed
        // socket.
        if(socket!= null)
            try
            {
                socket.close();
            } catch (IOException e)
            {
                Log.w("MediaSyncInteraction", "CloseSocket IOException", e);
            }
    }

    @Override
    public void OnGenericBroadCastReceived(Intent intent)
    {}

    /**
     * The stream getters let subclasses exchange further commands over the same connection.
     */
    protected OutputStream GetOutputStream()
    {
        return outputStream;
    }

    protected InputStream GetInputStream()
    {
        return inputStream;
    }

    public void KeepServerConnectionAlive() throws IOException {
        // A ping is a bare header with no body; no reply is read here, and a write failure
        // propagates as IOException.
        MediaSyncHeader alive = new MediaSyncHeader(0,eCommandTypes.ePing,1);
        outputStream.write(alive.GetHeader());
    }

    public Socket GetSocket() {
        return socket;
    }
}
