/*
 * Runs eSign and signature affixing end to end. esign uploads a one-page PDF with its request JSON
 * and checks the XML payload and hmac the upstream got. affix then posts an eSign response for the
 * same txn to the lender callback route, which finds the stored PDF through the config table and
 * writes a signed copy beside it.
 */
package com.ng.integrations.rbih;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * eSign a PDF through RBIH, then affix the signature of the eSign response to it.
 */
class SignatureTest extends StandInTestBase {

	/**
	 * Deletes each folder in the working directory whose name starts with rbih.download_file_path.
	 * Walking in reverse order deletes files before their folders, because File.delete fails on a
	 * folder that isn't empty.
	 */
	@AfterEach
	void removeUploads() throws Exception {
		try (Stream<Path> uploads = Files.list(Paths.get("."))) {
			for (Path upload : uploads.filter(p -> p.getFileName().toString().startsWith("rbih.download_file_path")).toList()) {
				try (Stream<Path> files = Files.walk(upload)) {
					files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
		}
	}

	/**
	 * Builds a blank one-page PDF in memory; the bytes are taken before try-with-resources closes
	 * both streams.
	 */
	static byte[] pdf() throws Exception {
		try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			document.addPage(new PDPage());
			document.save(out);
			return out.toByteArray();
		}
	}

	ResponseEntity<JsonNode> multipart(String path, MultiValueMap<String, Object> parts) {
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.MULTIPART_FORM_DATA);
		return call(HttpMethod.POST, path, parts, headers);
	}

	ResponseEntity<JsonNode> esign(String version, byte[] pdf, String txn) {
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
		// A ByteArrayResource has no filename, so one is given here; without it the part goes out
		// as plain data instead of an uploaded file.
		parts.add("file", new ByteArrayResource(pdf) {
			@Override
			public String getFilename() {
				return "loan.pdf";
			}
		});
		// The data part is the JSON text the service keeps as a string; the txn is spliced in so
		// each test picks its upload's transaction id.
		parts.add("data", "{\"authMode\": \"1\", \"responseUrl\": \"http://localhost:8080/lendercallbackurl/1.0/en\", "
				+ "\"pageNumberToInsertSignatureStamp\": 1, \"nameToShowOnSignatureStamp\": \"Asha Rao\", \"txn\": \"" + txn + "\"}");
		return multipart("/aadhaaresignprt/" + version + "/en", parts);
	}

	/**
	 * Every part is plain form text, the int parts too.
	 */
	ResponseEntity<JsonNode> affix(String route, String txnId, String esignResponse) {
		MultiValueMap<String, Object> parts = new LinkedMultiValueMap<>();
		parts.add("msg", esignResponse);
		parts.add("nameToShowOnSignatureStamp", "Asha Rao");
		parts.add("locationToShowOnSignatureStamp", "Pune");
		parts.add("reasonForSign", "Loan agreement");
		// an unprotected PDF opens with any password, and an empty part counts as missing
		parts.add("pdfPassword", "none");
		parts.add("txnId", txnId);
		// The numbers go out as text parts, like every other part.
		for (String[] number : new String[][] { { "pageNumberToInsertSignatureStamp", "1" }, { "xCo_ordinates", "50" },
				{ "yCo_ordinates", "60" }, { "signatureWidth", "200" }, { "signatureHeight", "60" } }) {
			parts.add(number[0], number[1]);
		}
		return multipart(route, parts);
	}

	/**
	 * Builds a one-tag EsignResp. Status "1" gets NA for errCode and errMsg; any other status gets
	 * an error code and the message the failure test expects back.
	 */
	static String esignResponse(String status, String txn) {
		return "<EsignResp ver=\"2.1\" status=\"" + status + "\" ts=\"2026-12-12T10:00:00\" txn=\"" + txn
				+ "\" resCode=\"R-1\" errCode=\"" + ("1".equals(status) ? "NA" : "ESP-944") + "\" errMsg=\""
				+ ("1".equals(status) ? "NA" : "OTP validation failed") + "\"/>";
	}

	@Test
	void esignAPdfThenAffixTheSignature() throws Exception {
		byte[] pdf = pdf();
		// Each pair is an eSign version and the callback route that matches it.
		List<String[]> versions = List.of(new String[] { "1.0", "/lendercallbackurl/1.0/en" },
				new String[] { "1.2", "/lendercallbackurl/v1.2/en" });
		for (String[] version : versions) {
			String txn = "TXN-ESIGN-" + version[0];
			// Both eSign versions reach the upstream at the 1.0 path with provider 106.
			JsonNode received = DataJobsTest.assertReceived(esign(version[0], pdf, txn), "POST", "/aadhaaresignprt/1.0/en",
					"provider", "106");
			JsonNode sent = sentBody(received);
			DataJobsTest.assertMeta(sent, version[0], txn);
			String xml = sent.get("data").get("payload").asText();
			// The payload's InputHash must be the SHA-256 hex of the uploaded PDF bytes.
			assertTrue(xml.contains(">" + DigestUtils.sha256Hex(pdf) + "</InputHash>"), xml);
			assertTrue(xml.contains("txn=\"" + txn + "\"") && xml.contains("aspId=\"ASP-LOCAL-1\""), xml);
			// The hmac uses the same "{name:value}" hex form as transliteration, over the whole
			// XML payload.
			assertEquals(DigestUtils.sha256Hex("{payload:" + xml + "}"), sent.get("hmac").asText());
			lastEvent("RbihAdhaarESign");

			ResponseEntity<JsonNode> affixed = affix(version[1], txn, esignResponse("1", txn));
			assertEquals(200, affixed.getStatusCodeValue(), String.valueOf(affixed.getBody()));
			assertEquals("signature affixed successfully on PDF document", affixed.getBody().get("body").get("message").asText());
			// The upload stored its PDF path under txn + ".pdf_path". The signed copy swaps only
			// the final .pdf for _signed.pdf, so x/TXN.pdf becomes x/TXN_signed.pdf.
			String stored = configRepository.getRecordByName(txn + ".pdf_path").getValue();
			try (PDDocument signed = PDDocument.load(new File(stored.replaceFirst("\\.pdf$", "_signed.pdf")))) {
				// The stamp text found in the page proves the signature stamp was drawn.
				assertTrue(new PDFTextStripper().getText(signed).contains("Signed by Asha Rao"));
			}
			lastEvent("RbihSignatureAffix");
		}
	}

	@Test
	void affixRefusesUnknownTxnAndFailedEsignAndEsignRefusesTxnLeavingTheUploadFolder() throws Exception {
		// A txn with no stored PDF path is refused with 400 before its eSign response is used.
		ResponseEntity<JsonNode> unknown = affix("/lendercallbackurl/1.0/en", "TXN-NEVER-UPLOADED", esignResponse("1", "x"));
		assertEquals(400, unknown.getStatusCodeValue());
		assertTrue(unknown.getBody().get("body").asText().contains("pdf path not found"));

		// The upload comes first so that the refusal below is caused by the eSign status, not by a
		// missing path.
		received(esign("1.0", pdf(), "TXN-OTP"));
		ResponseEntity<JsonNode> failed = affix("/lendercallbackurl/v1.2/en", "TXN-OTP", esignResponse("0", "TXN-OTP"));
		assertEquals(400, failed.getStatusCodeValue());
		// A failed eSign answers 400 with the response's errMsg as the body.
		assertEquals("OTP validation failed", failed.getBody().get("body").asText());

		ResponseEntity<JsonNode> escaping = esign("1.2", pdf(), "../escaped");
		assertEquals(400, escaping.getStatusCodeValue());
		// This refusal reports under message, not under body like the affix answers.
		assertTrue(escaping.getBody().get("message").asText().contains("Invalid transaction id"));
		// A txn of "../escaped" would put the file in the working directory, one level above the
		// upload folder, so its absence shows nothing was written.
		assertTrue(Files.notExists(Paths.get("escaped.pdf")));
	}
}
