/*
 * Stand-in for NSDL's eSign kit (EsignApplication of its preverified-number controller), which no
 * package registry serves. It builds the eSign request XML around the SHA-256 of the document and,
 * from an eSign response with status "1", stamps the signer's name, location and reason onto the PDF
 * with PDFBox. It does not sign the request XML with the ASP certificate, draw the tick image or
 * embed the signer's PKCS#7 signature: those settings are taken and left unused.
 */
package com.nsdl.esign.preverifiedNo.controller;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class EsignApplication {

	public String getEsignRequestXml(String ekycId, String pdfPath, String aspId, String authMode, String responseUrl,
			String certificatePath, String certificatePassword, String tickImagePath, Integer serverTime, String alias,
			int pageNumber, String name, String location, String reason, int x, int y, int width, int height,
			String pdfPassword, String txn) throws Exception {
		String documentHash = DigestUtils.sha256Hex(Files.readAllBytes(Paths.get(pdfPath)));
		Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element esign = xml.createElement("Esign");
		esign.setAttribute("ver", "2.1");
		esign.setAttribute("sc", "Y");
		esign.setAttribute("ts", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
		esign.setAttribute("txn", txn);
		esign.setAttribute("ekycId", ekycId);
		esign.setAttribute("ekycIdType", "A");
		esign.setAttribute("aspId", aspId);
		esign.setAttribute("AuthMode", authMode);
		esign.setAttribute("responseSigType", "pkcs7");
		esign.setAttribute("responseUrl", responseUrl);
		Element docs = xml.createElement("Docs");
		Element inputHash = xml.createElement("InputHash");
		inputHash.setAttribute("id", "1");
		inputHash.setAttribute("hashAlgorithm", "SHA256");
		inputHash.setAttribute("docInfo", new File(pdfPath).getName());
		inputHash.setTextContent(documentHash);
		docs.appendChild(inputHash);
		esign.appendChild(docs);
		xml.appendChild(esign);
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(xml), new StreamResult(out));
		return out.toString();
	}

	/**
	 * Returns "Signature Inserted Successfully" once the signed copy is saved (beside the PDF as
	 * name_signed.pdf when no path is given), or the response's error message.
	 */
	public String getSignOnDocument(String esignResponse, String pdfPath, String tickImagePath, Integer serverTime,
			int pageNumber, String name, String location, String reason, int x, int y, int width, int height,
			String pdfPassword, String signedPdfPath) throws Exception {
		Element response = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(esignResponse))).getDocumentElement();
		if (!"1".equals(response.getAttribute("status"))) {
			return response.getAttribute("errMsg");
		}
		String target = signedPdfPath != null ? signedPdfPath : pdfPath.replaceFirst("(\\.pdf)?$", "_signed.pdf");
		try (PDDocument document = PDDocument.load(new File(pdfPath), pdfPassword)) {
			PDPage page = document.getPage(pageNumber - 1);
			try (PDPageContentStream stamp = new PDPageContentStream(document, page,
					PDPageContentStream.AppendMode.APPEND, true, true)) {
				stamp.addRect(x, y, width, height);
				stamp.stroke();
				stamp.beginText();
				stamp.setFont(PDType1Font.HELVETICA, 8);
				stamp.setLeading(10);
				stamp.newLineAtOffset(x + 2, y + height - 10);
				stamp.showText("Signed by " + name);
				stamp.newLine();
				stamp.showText("Location: " + location);
				stamp.newLine();
				stamp.showText("Reason: " + reason);
				stamp.newLine();
				stamp.showText("Date: " + response.getAttribute("ts"));
				stamp.endText();
			}
			document.save(target);
		}
		return "Signature Inserted Successfully";
	}
}
