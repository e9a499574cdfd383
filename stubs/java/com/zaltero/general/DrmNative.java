/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, the native DRM client that is
 * not available): builds and reads the XML messages ("FOAC") exchanged with the DRM licence server,
 * reads licence envelopes, and does the RSA work with the JVM's crypto. Message form:
 *   <FOAC><SessionID>..</SessionID><RequestID>..</RequestID><AnswerState>..</AnswerState>
 *         <Data><Name Value=".."/>...</Data></FOAC>
 * Envelope form: <Envelope><Key>base64</Key><Algorithm>..</Algorithm></Envelope>.
 */
package com.zaltero.general;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DrmNative {

    static class Envelope {
        byte[] key;
        String algorithm;
    }

    private static Element element(ObjectRef ref) {
        return ObjectRef.get(ref, Element.class);
    }

    private static Element child(Element parent, String name, boolean create) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        if (!create) {
            return null;
        }
        Element e = parent.getOwnerDocument().createElement(name);
        parent.appendChild(e);
        return e;
    }

    public static ObjectRef createFoac(boolean request) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("FOAC");
            doc.appendChild(root);
            child(root, "Data", true);
            return new ObjectRef(root);
        } catch (Exception e) {
            return null;
        }
    }

    public static ObjectRef loadFoac(byte[] xml) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            Element root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
            return "FOAC".equals(root.getNodeName()) ? new ObjectRef(root) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String saveFoac(ObjectRef foac) {
        Element root = element(foac);
        if (root == null) {
            return null;
        }
        try {
            StringWriter out = new StringWriter();
            javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static int deleteFoac(ObjectRef foac) {
        if (foac != null) {
            foac.ref = null;
        }
        return 0;
    }

    public static int setFoacSessionID(ObjectRef foac, String id) {
        Element root = element(foac);
        if (root == null) {
            return 6;
        }
        child(root, "SessionID", true).setTextContent(id);
        return 0;
    }

    public static int setFoacRequestID(ObjectRef foac, String id) {
        Element root = element(foac);
        if (root == null) {
            return 6;
        }
        child(root, "RequestID", true).setTextContent(id);
        return 0;
    }

    public static String getFoacAnswerState(ObjectRef foac) {
        Element root = element(foac);
        Element state = root == null ? null : child(root, "AnswerState", false);
        return state == null ? "" : state.getTextContent().trim();
    }

    public static ObjectRef getFoacDataCategory(ObjectRef foac) {
        Element root = element(foac);
        return root == null ? null : new ObjectRef(child(root, "Data", true));
    }

    public static ObjectRef addSubCategory(ObjectRef category, String name, boolean last) {
        Element parent = element(category);
        if (parent == null) {
            return null;
        }
        Element e = parent.getOwnerDocument().createElement(name);
        if (last || parent.getFirstChild() == null) {
            parent.appendChild(e);
        } else {
            parent.insertBefore(e, parent.getFirstChild());
        }
        return new ObjectRef(e);
    }

    public static int countSubCategories(ObjectRef category, String name) {
        Element parent = element(category);
        return parent == null ? 0 : parent.getElementsByTagName(name).getLength();
    }

    public static ObjectRef getSubCategory(ObjectRef category, String name, int index) {
        Element parent = element(category);
        if (parent == null || index < 0 || index >= parent.getElementsByTagName(name).getLength()) {
            return null;
        }
        return new ObjectRef(parent.getElementsByTagName(name).item(index));
    }

    public static int setCategoryAttribute(ObjectRef category, String name, String value) {
        Element e = element(category);
        if (e == null) {
            return 6;
        }
        e.setAttribute(name, value == null ? "" : value);
        return 0;
    }

    public static String getCategoryAttributeValue(ObjectRef category, String name) {
        Element e = element(category);
        return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
    }

    public static ObjectRef loadEnvelope(FileRead file) {
        if (file == null) {
            return null;
        }
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(file.readAll())).getDocumentElement();
            Element key = child(root, "Key", false);
            Element alg = child(root, "Algorithm", false);
            if (!"Envelope".equals(root.getNodeName()) || key == null) {
                return null;
            }
            Envelope env = new Envelope();
            env.key = java.util.Base64.getMimeDecoder().decode(key.getTextContent().trim());
            env.algorithm = alg == null ? null : alg.getTextContent().trim();
            return new ObjectRef(env);
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] getEnvelopeKey(ObjectRef envelope) {
        Envelope env = ObjectRef.get(envelope, Envelope.class);
        return env == null ? null : env.key;
    }

    public static String getEnvelopeAlgorithm(ObjectRef envelope) {
        Envelope env = ObjectRef.get(envelope, Envelope.class);
        return env == null ? null : env.algorithm;
    }

    /** A new RSA key pair of the given size, its randomness mixed with the seed. */
    public static RsaKey createRsaKey(int bits, byte[] seed, byte[] exponent) {
        try {
            SecureRandom random = new SecureRandom();
            if (seed != null) {
                random.setSeed(seed);
            }
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(bits, random);
            KeyPair pair = g.generateKeyPair();
            RsaKey key = new RsaKey();
            key.publicKey = pair.getPublic().getEncoded();
            key.privateKey = pair.getPrivate().getEncoded();
            return key;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] pkiRsaEncrypt(String text, byte[] publicKey) {
        if (text == null || publicKey == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
            return c.doFinal(text.getBytes("UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] pkiRsaDecrypt(byte[] data, byte[] privateKey) {
        if (data == null || privateKey == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
