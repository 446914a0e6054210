/*
 * Finds sync servers on the network over UDP. run sends a discovery-request header either as a
 * broadcast on every up interface or to one given address, each time to all three ports, then
 * reads replies until a receive waits 10 seconds with nothing arriving. For each reply whose
 * header is a discovery response, the XML body is parsed for the server id and name, and these are
 * passed to the listener with the sender's address and port. The listener, set with setListener
 * before start, also hears when discovery starts and finishes.
 */
package com.zalrodor.daemonsync.threads;

import com.zalrodor.daemonsync.commons.eCommandTypes;
import com.zalrodor.daemonsync.interfaces.IServerDiscoveryListener;
import com.zalrodor.daemonsync.models.MediaSyncHeader;

import java.io.IOException;
import java.io.StringReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DiscoveryThread extends Thread {
    private int port1, port2, port3;
    private IServerDiscoveryListener listener;
    /**
     * Null selects broadcast discovery; otherwise this is the host name or address to query
     * directly.
     */
    private String serverAddress;

    public DiscoveryThread(int port1, int port2, int port3){
        this(port1, port2, port3, null);
    }

    public DiscoveryThread(int port1, int port2, int port3, String serverAddress){
        this.port1 = port1;
        this.port2 = port2;
        this.port3 = port3;
        this.serverAddress = serverAddress;
    }

    @Override
    public void run() {
        DatagramSocket broadcastReceiver = null;
        // Ends true only if at least one reply was parsed and reported.
        Boolean serverDiscovered = false;

        Boolean isBroadcastDiscovery =  serverAddress == null;

        try {
            if (listener != null)
                listener.OnServerDiscoveryStarted();

            // One unbound socket both sends the requests and receives the replies, so servers
            // answer to its ephemeral port.
            broadcastReceiver = new DatagramSocket();
            broadcastReceiver.setSoTimeout(10000);

            MediaSyncHeader msh = new MediaSyncHeader(0, eCommandTypes.eDiscoveryRequest, 0);

            byte[] receivedBody;

            byte[] sendPacketData = msh.GetHeader();

            if (isBroadcastDiscovery) {
                // If no request could be sent, return still runs the finally block, so the
                // listener hears that discovery finished with false.
                if (!broadcastRequest(broadcastReceiver, sendPacketData))
                    return;
            }
            else
            {
                if(!unicastRequest(broadcastReceiver, sendPacketData, serverAddress))
                    return;
            }

            // Limits resends to three replies whose bodies fail to parse.
            int failCounter = 3;

            // Each receive waits up to 10 seconds. Any packet restarts the wait, and 10 silent
            // seconds end the loop.
            while (true) {

                // Datagrams longer than 1024 bytes are cut to this buffer.
                byte[] buf = new byte[1024];
                DatagramPacket receivePacket = new DatagramPacket(buf, buf.length);

                try {
                    broadcastReceiver.receive(receivePacket);

                } catch (SocketTimeoutException e) {
                    break;
                }

                // A reply needs the 16-byte header plus at least 4 body bytes. For example, a
                // 100-byte reply splits into a 16-byte header and an 84-byte body.
                if (receivePacket.getLength() < 20)   // Determine if packet was received successfully
                    continue;

                byte[] receivedMediaSyncHeader = new byte[16];

                receivedBody = new byte[receivePacket.getLength() - 16];

                System.arraycopy(receivePacket.getData(), 0, receivedMediaSyncHeader, 0, 16);

                System.arraycopy(receivePacket.getData(), 16, receivedBody, 0, receivedBody.length);

                MediaSyncHeader receivedDiscoveryResponseMSH = new MediaSyncHeader(receivedMediaSyncHeader);

                if (receivedDiscoveryResponseMSH.getCommandType() == eCommandTypes.eDiscoveryResponse) {
                    // Without a listener, discovery responses are dropped and the loop just waits
                    // for the timeout.
                    if (listener != null) {
                        String xml = "";

                        xml = new String(receivedBody, "UTF-8");

                        try {

                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            InputSource is = new InputSource(new StringReader(xml));
                            Document xmlDoc = db.parse(is);

                            NodeList all = xmlDoc.getElementsByTagName("DiscoveryResponse");
                            Element responseElement = (Element) all.item(0);
                            String serverId = responseElement.getAttribute("serverid");
                            String serverName = responseElement.getAttribute("servername");

                            // The address and port come from the datagram, not from the XML.
                            listener.OnServerDiscovered(serverId, serverName, receivePacket.getAddress().getHostAddress(), receivePacket.getPort());

                            serverDiscovered = true;

                        } catch (Exception ex) {
                            // resend the request directly to the responding host
                            if (failCounter > 0) {
                                // unicastRequest sends to all three ports again.
                                unicastRequest(broadcastReceiver, sendPacketData, receivePacket.getAddress().getHostAddress());
                                failCounter--;
                            }
                        }

                        // A direct request whose reply failed to parse waits for the resent one.
                        if(isBroadcastDiscovery || !serverDiscovered)
                            continue;
                        else
                            break;

                    }
                }
            }
        } catch (IOException e1) {
            // A send or receive failure other than the timeout ends discovery as not found, even
            // if earlier replies were already reported.
            serverDiscovered = false;
        }finally {
            if(broadcastReceiver!=null) {
                broadcastReceiver.close();
            }

            // Called on every exit path, after the socket is closed.
            if(listener != null)
                listener.OnServerDiscoveryFinished(serverDiscovered);
        }
    }

    /**
     * Returns true once any up, non-loopback interface has an address with a broadcast address,
     * which IPv6 addresses lack. An error while listing interfaces ends the scan with the result
     * so far.
     */
    private boolean broadcastRequest(DatagramSocket broadcastReceiver, byte[] sendPacketData){

        boolean oneBroadcastSent = false;

        try {
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                InetAddress broadcast = null;
                NetworkInterface networkInterface = (NetworkInterface) interfaces.nextElement();

                if (networkInterface.isLoopback() ||
                        !networkInterface.isUp()) {
                    continue;
                }

                List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
                for(InterfaceAddress ifa : interfaceAddresses){

                    broadcast = ifa.getBroadcast();

                    if (broadcast == null) {
                        continue;
                    }
                    // A failed send on one port skips the remaining ports for that address, but
                    // not the other addresses.
                    try{
                        DatagramPacket sendPacket = new DatagramPacket(sendPacketData,
                                sendPacketData.length, broadcast, port1);
                        broadcastReceiver.send(sendPacket);

                        sendPacket = new DatagramPacket(sendPacketData,
                                sendPacketData.length, broadcast, port2);
                        broadcastReceiver.send(sendPacket);

                        sendPacket = new DatagramPacket(sendPacketData,
                                sendPacketData.length, broadcast, port3);
                        broadcastReceiver.send(sendPacket);

                    }
                    catch(Exception ex){
                    }

                    oneBroadcastSent = true;
                }
            }
        } catch (Exception e) {

        }

        return oneBroadcastSent;
    }

    /**
     * Resolves the address, which may need a DNS lookup, then sends to the three ports in order.
     * Returns false if resolution or any send fails, though earlier ports may already have been
     * sent to.
     */
    private boolean unicastRequest(DatagramSocket broadcastReceiver, byte[] sendPacketData, String unicastAddress){
        boolean unicastSent = false;

        try{
            InetAddress myUnicastInetAddres = InetAddress.getByName(unicastAddress);

            DatagramPacket sendPacket = new DatagramPacket(sendPacketData,
                    sendPacketData.length, myUnicastInetAddres, port1);
            broadcastReceiver.send(sendPacket);

            sendPacket = new DatagramPacket(sendPacketData,
                    sendPacketData.length, myUnicastInetAddres, port2);
            broadcastReceiver.send(sendPacket);

            sendPacket = new DatagramPacket(sendPacketData,
                    sendPacketData.length, myUnicastInetAddres, port3);
            broadcastReceiver.send(sendPacket);

            unicastSent = true;
        }
        catch (Exception e){
            unicastSent = false;
        }

        return unicastSent;
    }


    /**
     * Must be set before start() for the started event to be seen.
     */
    public void setListener(IServerDiscoveryListener listener){
        this.listener = listener;
    }

}
