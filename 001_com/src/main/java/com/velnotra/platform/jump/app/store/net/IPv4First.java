/*
 * OkHttp DNS resolver that puts IPv4 addresses ahead of IPv6 ones so they are tried first;
 * RetrofitNet installs it on its client.
 */
package com.velnotra.platform.jump.app.store.net;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class IPv4First implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) {
            throw new UnknownHostException("hostname == null");
        }
        try {
            // Prepending each IPv4 address reverses their resolver order while IPv6 keeps its
            // order: [A4, B4, C6] becomes [B4, A4, C6].
            List<InetAddress> resultList = new ArrayList<InetAddress>();
            // Throws UnknownHostException when the name cannot be resolved, so the returned list
            // is never empty.
            InetAddress[] addressesArray = InetAddress.getAllByName(hostname);
            List<InetAddress> addressesList = Arrays.asList(addressesArray);
            //IPV4放到集合头部，IPV6放到集合尾部
            for (InetAddress address : addressesList) {
                //如果是IPV4地址
                if (address instanceof Inet4Address) {
                    //将IPV4放到集合的头部
                    resultList.add(0, address);
                } else {
                    //如果是IPV6地址
                    resultList.add(address);
                }
            }
            //返回
            return resultList;
        } catch (NullPointerException e) {
            // A NullPointerException from the lookup is rethrown as UnknownHostException with the
            // original as its cause, so callers see only one exception type.
            UnknownHostException unknownHostException =
                    new UnknownHostException("Broken system behavior");
            unknownHostException.initCause(e);
            throw unknownHostException;
        }
    }
}
