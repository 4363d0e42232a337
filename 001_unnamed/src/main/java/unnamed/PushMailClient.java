/*
 * Implements a mail client that speaks a line-based command protocol over a socket connection and
 * reports progress text through a StringCallback. Every network operation (checkAccount,
 * receiveNewMails, sendMails, fetchAttachment) opens a connection with openConnection,
 * authenticates with an AUTH command, runs its commands and then calls closeConnection. All of
 * them share the connection, input and output fields and one resultCode, which helpers set and
 * callers return. Responses carrying data use a "{n}" literal-size line, then n bytes, then a ")"
 * line and an OK status line. Static helpers at the end convert between chars, UTF-8 and UTF-16LE
 * bytes.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class PushMailClient {
	/**
	 * Cancellation code returned by fetchAttachment and downloadAttachment; it is positive, unlike
	 * the other error codes in this class.
	 */
	private final static int E_CANCEL = 1;
	/**
	 * Stored by downloadAttachment when the attachment body read returns nothing.
	 */
	private final static int E_READ = -2;
	/**
	 * Returned by sendMailBody when the temporary outgoing file cannot be opened for reading.
	 */
	private final static int E_DATA_OPENFILE = -13;
	private final static String SOCKET_PROXY = "socket";
	/**
	 * Host and port used only when the account's email address contains "wap"; the real server is
	 * then reached through a CONNECT request.
	 */
	private final static String PROXY_HOST = "10.0.0.172";
	private final static String PROXY_PORT = "80";
	private StringCallback listener = null;
	/**
	 * Shared status for the current operation: 0 means success and any helper that fails stores
	 * its code here. Callers usually return this field rather than the helper's own return value.
	 */
	private int resultCode = 0;
	/**
	 * Built by authenticate as "o" or "n" followed by the second token of the AUTH reply.
	 */
	private String sessionKey = "";
	private int mailCount = 0;
	private int sentCount = 0;
	private StreamConnection connection = null;
	private InputStream input = null;
	private OutputStream output = null;
	/**
	 * Appended to every AUTH command and incremented; it is never reset, so it keeps counting
	 * across operations on the same instance.
	 */
	private int commandCounter = 0;
	/**
	 * Used both to match incoming part headers and to write outgoing headers, so the spelling must
	 * match the server's header name exactly.
	 */
	private String transferEncodingHeader = "Content-Transfer-Encoding";
	/**
	 * receiveNewMails and fetchAttachment set this to "gb2312" and sendMails sets it to "utf-8".
	 * It labels outgoing text parts and encoded attachment names.
	 */
	private String charset = "gb2312";
	/**
	 * Set only by cancel(). receiveNewMails, sendMails and fetchAttachment clear it when they
	 * start, and loops poll it between steps.
	 */
	private boolean cancelled = false;
	/**
	 * Set by readLine when the stream returns -1 and cleared by openConnection; downloadAttachment
	 * uses it to tell an empty line from end of data.
	 */
	private boolean endOfStream = false;

	public PushMailClient(StringCallback listener) {
		this.listener = listener;
	}

	public final boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * Connects and authenticates only, as a credentials check. Returns 0 on success, -1, -3 or -6
	 * from openConnection, or -3 or -4 from authenticate. The connection is closed here only after
	 * authenticate has run.
	 */
	public final int checkAccount() {
		resultCode = 0;
		listener.onValue("连接网络");
		if (openConnection() != 0) {
			return resultCode;
		}
		authenticate("R");
		closeConnection();

		return resultCode;
	}

	/**
	 * Sends "AUTH <type> <phone> <vendor>/<model>/<appCode>/<versionCode> <counter>". Callers pass
	 * "R" for receiving and "S" for sending. When a phone number is present, blank vendor or model
	 * fields on PEMidlet are replaced globally with "j2me" before the string is built.
	 */
	private int authenticate(String type) {
		listener.onValue("验证帐户");
		String s = "";
		if ((PEMidlet.phoneNumber != null) && (PEMidlet.phoneNumber.length() > 0)) {
			if ((PEMidlet.vendor == null) || (PEMidlet.vendor.length() == 0)) {
				PEMidlet.vendor = "j2me";
			}
			if ((PEMidlet.model == null) || (PEMidlet.model.length() == 0)) {
				PEMidlet.model = "j2me";
			}
			s = "AUTH " + type + " " + PEMidlet.phoneNumber + " " + PEMidlet.vendor + "/" + PEMidlet.model + "/"
					+ PEMidlet.appCode + "/" + PEMidlet.versionCode + " " + (commandCounter++);
		}
		else {
			s = "AUTH " + type + " " + PEMidlet.phoneNumber + " " + PEMidlet.vendor + "/" + PEMidlet.model + "/"
					+ PEMidlet.appCode + "/" + PEMidlet.versionCode + " " + (commandCounter++);
		}

		// A write failure has already set resultCode to -3, so that code is returned.
		if (sendCommand(s) != 0) {
			return resultCode;
		}

		s = readLine();

		if (s != null) {
			// The reply is lower-cased before matching and before the token is taken, so the
			// session key text is lower case as well.
			s = s.toLowerCase();
		}
		if ((s != null) && (s.startsWith("ok"))) {
			sessionKey = "o" + TextUtils.secondToken(s);
		}
		else {
			// Any reply that does not start with "ok" marks the key with "n" and fails with -4,
			// even when a token is present.
			sessionKey = "n" + TextUtils.secondToken(s);
			resultCode = -4;
		}

		return resultCode;
	}

	/**
	 * Chooses a direct or proxied socket and opens both streams. On the proxied path it tunnels
	 * with CONNECT. It then requires a greeting line starting with "* ok", ignoring case. Returns
	 * 0, -1 if the socket or streams fail to open, -6 if the proxy refuses, or -3 on a bad
	 * greeting.
	 */
	private int openConnection() {
		boolean useProxy = false;
		String connectionString = "";

		String s = PEMidlet.mailAccount.getEmailAddress().toLowerCase();

		if (s.indexOf("wap") >= 0) {
			// WAP access goes through the gateway proxy and is tunnelled with CONNECT
			connectionString = SOCKET_PROXY + "://" + PROXY_HOST + ":" + PROXY_PORT;

			useProxy = true;
		}
		else {
			// getSyncMode() supplies the server host and getPollInterval() supplies the port, both
			// here and in the CONNECT request below.
			connectionString = SOCKET_PROXY + "://" + PEMidlet.mailAccount.getSyncMode() + ":"
					+ PEMidlet.mailAccount.getPollInterval();
		}
		endOfStream = false;
		try {
			// The third argument asks MIDP for timeout exceptions, so a stalled read fails with an
			// exception instead of blocking forever.
			connection = (StreamConnection) Connector.open(connectionString, Connector.READ_WRITE, true);
			input = connection.openInputStream();
			output = connection.openOutputStream();
		}
		catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;

			return resultCode;
		}

		if (useProxy) {
			int l = 0;
			String s1 = "";
			// sendCommand appends another CRLF to the request's own CRLF, which produces the blank
			// line that ends the HTTP request head.
			if (sendCommand("CONNECT " + PEMidlet.mailAccount.getSyncMode() + ":" + PEMidlet.mailAccount.getPollInterval() + " HTTP/1.0\r\n") < 0) {
				l = resultCode;
			}
			else {
				TextUtils.sleepMillis(50L);
				s1 = readLine();

				// readLine never returns null, so this only needs a length check; any proxy status
				// line without "200" counts as refusal.
				if ((s1.length() <= 0) || (s1.indexOf("200") == -1)) {
					l = -6;
					resultCode = l;
				}
			}

			if (l != 0) {
				closeConnection();

				return resultCode;
			}
		}
		// On the proxied path this greeting is read only after the "200" line has been consumed.
		String s2 = readLine();
		if (!s2.toLowerCase().startsWith("* ok")) {
			resultCode = -3;
		}

		return resultCode;
	}

	/**
	 * Closes the input, output and connection in that order, each in its own try so that one
	 * failure does not skip the others. Nulling the fields makes later sendCommand or sendRaw
	 * calls fail with -3 and later readLine calls return "".
	 */
	private void closeConnection() {
		try {
			if (input != null) {
				input.close();
			}
		}
		catch (Exception e) {
		}
		try {
			if (output != null) {
				output.close();
			}
		}
		catch (Exception e) {
		}
		try {
			if (connection != null) {
				connection.close();
			}
		}
		catch (Exception e1) {
		}
		input = null;
		output = null;
		connection = null;
		System.gc();
	}

	/**
	 * Writes the line and then CRLF, using the platform's default encoding. Returns 0, or -3 and
	 * stores -3 when there is no stream or the write throws.
	 */
	private int sendCommand(String line) {
		try {
			if (output == null) {
				resultCode = -3;
				return -3;
			}
			output.write(line.getBytes());
			output.write("\r\n".getBytes());
			output.flush();
			return 0;
		}
		catch (Exception e) {
			resultCode = -3;
			return -3;
		}
	}

	/**
	 * Reads one line byte by byte up to CRLF and returns it without the terminator, decoded with
	 * the default charset. It never returns null: an empty line or a missing stream gives "", and
	 * an I/O error gives "\r\n" with resultCode -2. A CR followed by another byte keeps both
	 * bytes. For example, the input "AB\r\nC" then end of stream returns "AB", and the next call
	 * returns "C" and sets endOfStream.
	 */
	private String readLine() {
		final int CR = 13;
		int i = 0;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			if (input != null) {
				while ((i = input.read()) != -1) {
					if (i == CR) {
						i = input.read();

						if ((i == -1) || (i == '\n')) {
							break;
						}
						buffer.write(CR);
						buffer.write(i);
					}
					else {
						buffer.write(i);
					}
				}
				// Also reached when a CR is the last byte before end of stream.
				if (i == -1) {
					endOfStream = true;
				}
			}
		}
		catch (Exception e) {
			resultCode = -2;

			return "\r\n";
		}
		if (buffer.size() <= 0) {
			return "";
		}

		return new String(buffer.toByteArray());
	}

	/**
	 * Like sendCommand but adds no CRLF. Used for literal prefixes and body chunks, where the
	 * "{n}" size already frames the data.
	 */
	private int sendRaw(String line) {
		try {
			if (output == null) {
				resultCode = -3;
				return -3;
			}
			output.write(line.getBytes());
			output.flush();
			return 0;
		}
		catch (Exception e) {
			resultCode = -3;
			return -3;
		}
	}

	/**
	 * Reads up to count bytes and stops early at end of stream. Returns null for count <= 0, for
	 * no bytes read, or on an I/O error (resultCode -2). Callers compare the returned length with
	 * what they asked for.
	 */
	private byte[] readBytes(int count) {
		int i = 0;
		if (count <= 0) {
			return null;
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		try {
			if (input != null) {
				while (count-- > 0) {
					i = input.read();
					if (i == -1) {
						break;
					}
					buffer.write(i);
				}
			}
		}
		catch (Exception e) {
			resultCode = -2;

			return null;
		}
		if (buffer.size() <= 0) {
			return null;
		}

		return buffer.toByteArray();
	}

	public final int getErrorCode() {
		return resultCode;
	}

	public final String getSessionKey() {
		return this.sessionKey;
	}

	/**
	 * Reads a line of the form "... {size}" and returns size, or a negative error code.
	 */
	private int readLiteralSize() {
		// Status lines starting with BAD or BYE give -2. A missing " {" or "}", an empty size or a
		// size <= 0 gives -100, which receiveMail later treats as success. For example, "X FETCH
		// {123}" yields 123. Non-numeric text between the braces makes Integer.parseInt throw
		// NumberFormatException to the caller.
		String s = "";
		int size = 0;
		s = readLine();
		if (s == null) {
			return resultCode;
		}

		if ((s.startsWith("BAD")) || (s.startsWith("BYE"))) {
			resultCode = -2;
			return resultCode;
		}

		int start = s.indexOf(" {", 0);
		if (start < 0) {
			resultCode = -100;
			return resultCode;
		}
		int end = s.indexOf("}", start + 2);
		if (end < 0) {
			resultCode = -100;
			return resultCode;
		}
		s = s.substring(start + 2, end);
		if (s.length() <= 0) {
			resultCode = -100;
			return resultCode;
		}
		size = Integer.parseInt(s);
		if (size <= 0) {
			resultCode = -100;
			return resultCode;
		}

		return size;
	}

	/**
	 * Consumes one status line and stores -11 unless it starts with "OK", ignoring case. It
	 * returns resultCode, so an earlier error set by another step is returned even when this line
	 * is OK.
	 */
	private int readOkStatus() {
		String s = "";

		s = readLine();
		if (s == null) {
			return resultCode;
		}
		if (!TextUtils.startsWithIgnoreCase(s, "OK")) {
			resultCode = -11;
		}

		return resultCode;
	}

	/**
	 * Reads one literal response: size line, data, lines up to ")", then the OK status. Returns
	 * the text, or null on a size error, a cancel or a bad status. The size-error path still
	 * consumes the status line so the next command's reply stays aligned.
	 */
	private String readBody() {
		String result = ""; // 存储邮件正文
		int totalLength = 0; // 要读取的总信息长度
		ByteArrayOutputStream data = null;
		int countBuffer = 512; // 缓冲区的长度
		// 响应首行以 "{dataLength}" 结尾，dataLength 为随后数据的字节数
		if ((totalLength = readLiteralSize()) < 0) {
			// The status line is read and discarded here so the stream stays positioned at the
			// next reply.
			readOkStatus();

			return null;
		}

		if (isCancelled()) {
			return null;
		}

		data = new ByteArrayOutputStream();

		byte[] temp;
		// 每次最多读取countBuffer个字节，直到读取了totalLength个字节
		while (totalLength > 0) {
			// Chunk sizes for totalLength 1300 are 512, 512 and then 276.
			countBuffer = 512;
			if (countBuffer > totalLength) {
				countBuffer = totalLength;
			}

			if (isCancelled()) {
				return null;
			}

			temp = readBytes(countBuffer);
			// A null or empty read means the stream ended early; the bytes collected so far are
			// still used.
			if ((temp == null) || (temp.length == 0)) {
				break;
			}

			data.write(temp, 0, temp.length);
			totalLength -= temp.length;
		}

		try {
			temp = data.toByteArray();
			// In "utf" text mode the bytes are kept one char per byte (ISO-8859-1) for now and are
			// replaced by a GB2312 decode at the end. Otherwise the default charset decodes them
			// directly.
			if (AppResources.text.startsWith("utf")) {
				result = new String(temp, "ISO-8859-1");
			}
			else {
				result = new String(temp);
			}
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 读到只有一个“)”的一行时表示数据结束
		String s = "";

		while (isCancelled() == false) {
			s = readLine();
			// An empty line before ")" ends the read early and returns the text without reading
			// the OK status or applying the GB2312 decode.
			if ((s == null) || (s.length() == 0)) {
				return result;
			}
			if (s.equals(")")) {
				break;
			}
		}

		if (isCancelled()) {
			return null;
		}

		if (readOkStatus() != 0) {
			return null;
		}

		if (AppResources.text.startsWith("utf")) {
			try {
				result = new Gb2312Decoder().decode(data.toByteArray());
			}
			catch (Exception ex) {
			}
		}

		return result;
	}

	/**
	 * Same framing as readBody, but the raw bytes are appended to the caller's stream without any
	 * charset conversion, so transfer decoding can run on the exact bytes. Returns true only when
	 * the ")" line and an OK status both follow.
	 */
	private boolean readBodyInto(ByteArrayOutputStream stream) {
		int totalLength = 0;
		byte[] temp;
		int countBuffer = 512;
		if ((totalLength = readLiteralSize()) < 0) {
			readOkStatus();
			return false;
		}

		if (isCancelled()) {
			return false;
		}

		while (totalLength > 0) {
			countBuffer = 512;
			if (countBuffer > totalLength) {
				countBuffer = totalLength;
			}

			if (isCancelled()) {
				return false;
			}

			temp = readBytes(countBuffer);
			if (temp != null && temp.length != 0) {
				stream.write(temp, 0, temp.length);
				totalLength -= temp.length;
			}
			else {
				break;
			}
		}
		String s = "";
		while (isCancelled() == false) {
			s = readLine();
			// Unlike readBody, an empty line before ")" counts as failure here.
			if ((s == null) || (s.length() == 0)) {
				return false;
			}
			if (s.equals(")")) {
				break;
			}
		}

		if (isCancelled()) {
			return false;
		}

		if (readOkStatus() != 0) {
			return false;
		}

		return true;
	}

	/**
	 * Downloads one message by UID and stores it. It fetches the headers (xHA), parses them into a
	 * MailAccount, then fetches the body structure (xB) and parses it into a part tree. For each
	 * top-level part it either downloads and decodes the text or records attachment metadata. On
	 * success it prepends the UID and a summary to the record store and writes the mail.bdy file
	 * and, when attachments were found, the att.idx file. Returns resultCode.
	 */
	private int receiveMail(String signature) {
		listener.onValue("recvOneMail():开始接收一封邮件,UID:" + signature);
		Vector headers = new Vector();
		MailAccount account = null;
		if (isCancelled()) {
			return resultCode;
		}
		if (sendCommand("FECH " + signature + " xHA") != 0) {
			return resultCode;
		}
		// The pause comes between sending the command and the first read of its reply; the later
		// FECH commands use shorter pauses in the same position.
		TextUtils.sleepMillis(250L);
		String s = "";

		if (isCancelled()) {
			return resultCode;
		}

		if ((s = readBody()) == null) {
			return resultCode;
		}
		else if (s.length() == 0) {
			return resultCode;
		}

		if (isCancelled()) {
			return resultCode;
		}

		// Also appends one AimpHeaders to headers; element 0 is reused below as scratch space for
		// every part.
		account = parseMailHeaders(signature, s, headers);

		if (account == null) {
			return resultCode;
		}
		TextUtils.sleepMillis(50L);
		if (sendCommand("FECH " + account.getSignature() + " xB") != 0) {
			return resultCode;
		}
		TextUtils.sleepMillis(50L);
		s = "";

		if ((s = readBody()) == null) {
			return resultCode;
		}
		else if (s.length() == 0) {
			return resultCode;
		}

		if (isCancelled()) {
			return resultCode;
		}

		ExpressionParser bodyTree = new ExpressionParser(this, s);

		DataHolder root;
		// A structure that cannot be parsed or has no parts ends the method with the current
		// resultCode, usually 0, and nothing is stored.
		if (((root = bodyTree.getRoot()) == null) || (root.target == null) || (root.target.items.size() == 0)) {
			return resultCode;
		}

		AimpHeaders tempHeaders = (AimpHeaders) headers.elementAt(0);
		EntryRef item = null;
		boolean isAttachment = false;
		// Part numbers sent to the server are 1-based, so itemCount 0 is requested as "[1]".
		for (int itemCount = 0; (isCancelled() == false) && (itemCount < root.target.items.size()); itemCount++) {
			isAttachment = false;
			item = (EntryRef) root.target.items.elementAt(itemCount);
			if (item == null) {
				return resultCode;
			}
			// Only entries with isFolder set carry a leaf part in item.folder; those entries hold
			// the part parameters used here.
			if (item.isFolder && (item.folder == null)) {
				break;
			}

			// a leaf part with a name is an attachment and is only recorded, not downloaded
			if (item.isFolder && (item.folder.params.name != null && item.folder.params.name.length() > 0)) {
				isAttachment = true;
			}

			if (!isAttachment) {
				TextUtils.sleepMillis(50L);
				if (sendCommand("FECH " + account.getSignature() + " xHM[" + (itemCount + 1) + "]") == 0) {
					TextUtils.sleepMillis(50L);

					if (!isCancelled() && ((s = readBody()) != null) && (s.length() != 0)) {
						// The scratch header fields are cleared before each part so that
						// parseHeaderFields does not add text from the previous part.
						tempHeaders.setAccount("");
						tempHeaders.setServer("");
						tempHeaders.setPassword("");
						tempHeaders.setSender("");

						if (!isCancelled()) {
							parseHeaderFields(account, tempHeaders, s);
						}
					}
				}

				// A code of -101 is cleared and only this part is skipped. Any other nonzero code
				// stops the loop, and with it the storing below.
				if (resultCode != 0) {
					if (resultCode == -101) {
						resultCode = 0;

						continue;
					}
					else {
						break;
					}
				}

				if (sendCommand("FECH " + account.getSignature() + " xB[" + (itemCount + 1) + "]") != 0) {
					break;
				}

				if (isCancelled()) {
					break;
				}

				ByteArrayOutputStream stream = new ByteArrayOutputStream();

				if (readBodyInto(stream) == false) {
					break;
				}

				if (isCancelled()) {
					break;
				}

				byte[] data = stream.toByteArray();

				String type = "";
				// Decides which text subtype decodePartTree keeps: "plain" if hasPlainTextPart
				// finds one, otherwise "html".
				if (hasPlainTextPart(item) == true) {
					type = "plain";
				}
				else {
					type = "html";
				}

				decodePartTree(account, item, data, type);

				if (resultCode != 0) {
					break;
				}
			}
			else {
				// The attachment entry records: server = part number as text, user = decoded file
				// name, port = size parsed from the part's size string, mode 0, subject =
				// lower-cased extension or "unknow", and sender "original". For example, the name
				// "Report.PDF" gives subject "pdf".
				String num = (itemCount + 1) + "";
				String type = item.folder.params.name;
				int size = Integer.parseInt(item.folder.size);
				PushMailConfig[] bc = null;
				if ((account.getRules() != null) && (account.getRules().length > 0)) {
					// Grows the rules array by one and puts the new entry last; two existing rules
					// give a length-3 array with the new entry at index 2.
					bc = new PushMailConfig[account.getRules().length + 1];
					System.arraycopy(account.getRules(), 0, bc, 0, bc.length - 1);
				}
				else {
					bc = new PushMailConfig[1];
				}
				PushMailConfig temp = new PushMailConfig();
				temp.setAccount(account.getSignature());
				temp.setServer(num);
				if (type == null) {
					temp.setUser("");
				}
				else {
					temp.setUser(TextUtils.decodeEncodedWords(type));
				}
				temp.setPort(size);
				temp.setMode((byte) 0);
				String chose;
				if ((type = TextUtils.decodeEncodedWords(type)).lastIndexOf('.') >= 0) {
					chose = type.substring(type.lastIndexOf('.') + 1, type.length()).toLowerCase();
				}
				else {
					chose = "unknow";
				}
				temp.setSubject(chose);
				temp.setSender("original");

				bc[bc.length - 1] = temp;
				account.setRules(bc);
				// The enabled flag makes the att.idx write below happen.
				account.setEnabled(true);
				account.setProtocol((byte) 1);
			}

			// When the root's title is not "mixed", only the first part is processed.
			if (!root.target.title.toLowerCase().equals("mixed")) {
				break;
			}
		}

		// -100 comes from readLiteralSize when a reply has no usable size, and the mail is still
		// stored.
		if (resultCode == -100) {
			resultCode = 0;
		}

		if ((resultCode == 0) && !isCancelled()) {
			String[] list = null;

			RecordStoreHelper rsh = new RecordStoreHelper();

			// UIDs are kept newest first: stored ["u1","u2"] becomes [signature,"u1","u2"].
			if (((list = rsh.loadUidls(PEMidlet.mailAccount.getAccountId())) != null) && (list.length > 0)) {
				String[] list1 = list;
				list = new String[list1.length + 1];
				System.arraycopy(list1, 0, list, 1, list1.length);
			}
			else {
				list = new String[1];
			}

			list[0] = account.getSignature();

			if (rsh.saveUidls(PEMidlet.mailAccount.getAccountId(), list)) {
				MailSummary[] mails = null;
				if (((mails = rsh.loadHeaders(PEMidlet.mailAccount.getAccountId())) != null) && (mails.length > 0)) {
					MailSummary[] mails1 = mails;
					mails = new MailSummary[mails1.length + 1];
					System.arraycopy(mails1, 0, mails, 1, mails1.length);
					// The new id is one more than the folder id of the first stored summary, or 1
					// when none exists. For example, a first summary with folder id 7 gives 8, and
					// files go under "M8/".
					account.setAccountId(mails1[0].getFolderId() + 1);
				}
				else {
					mails = new MailSummary[1];
					account.setAccountId(1);
				}

				// Summaries are also prepended, so index 0 always holds this mail.
				mails[0] = account.toRecord();

				if (rsh.saveHeaders(PEMidlet.mailAccount.getAccountId(), mails)) {
					FileManager file = new FileManager();
					String path = account.getStoragePath() + "M" + account.getAccountId() + "/mail.bdy";
					if (file.open(path, Connector.READ_WRITE)) {
						file.replaceContent(MailCodec.encodeMailBody(account));
					}
					file.close();
					if (account.isEnabled() == true) {
						file = new FileManager();
						path = account.getStoragePath() + "M" + account.getAccountId() + "/att.idx";
						if (file.open(path, Connector.READ_WRITE)) {
							file.replaceContent(MailCodec.encodeConfigList(account.getRules()));
						}
						file.close();
					}
				}
			}
		}

		listener.onValue("recvOneMail():接收一封邮件结束");

		return resultCode;
	}

	/**
	 * Builds a MailAccount from the raw header block: Date goes into host, From into addressList,
	 * To into altAddressList, Cc into userName, and the decoded Subject into displayName. Lines
	 * are split on CRLF. Parsing stops at the first empty line or at a "." line. It also adds an
	 * empty AimpHeaders to headers for receiveMail, and returns null if anything throws.
	 */
	private MailAccount parseMailHeaders(String signature, String s, Vector headers) {
		MailAccount account = new MailAccount();
		int startLocation = 0;
		String s1 = "";
		String s2 = "";
		String s3 = "";
		String contentType = "";
		String boundary = "";
		boolean continued = false;
		try {
			account.setEmailAddress(PEMidlet.mailAccount.getAccountId());
			account.setSignature(signature);
			account.setSyncMode(1);
			account.setPollInterval(1);
			account.setProtocol((byte) 0);

			while (startLocation < s.length()) {
				int tempLocation;
				if ((tempLocation = s.indexOf("\r\n", startLocation)) < 0) {
					s1 = s.substring(startLocation, s.length());
					startLocation = s.length();
				}
				else {
					s1 = s.substring(startLocation, tempLocation);
					startLocation = tempLocation + 2;
				}

				if (s1 == null) {
					break;
				}
				// The "." and "\r\n" forms return early and skip the storage-path setup and the
				// headers.addElement below.
				if ((s1.equals(".\n")) || (s1.equals(".")) || (s1.equals("\r\n"))) {
					return account;
				}
				if ((s1.equals("\n")) || s1.equals("")) {
					break;
				}

				// A continuation line keeps s3 from the previous field, so its text is applied to
				// that same field. Only one leading space is removed.
				if ((s1.startsWith(" ")) || (s1.startsWith("  "))) {
					continued = true;
					s2 = s1.substring(1, s1.length());
				}
				else {
					continued = false;
					int pos = s1.indexOf(":");
					if (pos < 0) {
						continue;
					}
					else {
						s3 = s1.substring(0, pos);
						// A colon at the end of the line gives an empty value.
						if (pos == s1.length() - 1) {
							s2 = "";
						}
						else
							s2 = TextUtils.trimOrEmpty(s1.substring(pos + 1, s1.length()));
					}
				}
				/** 处理常用邮件头 */
				if (TextUtils.equalsIgnoreCase(s3, "Date")) {
					s2 = TextUtils.trimOrEmpty(s2);
					s2 = TextUtils.formatHttpDate(s2);
					account.setHost(s2);
				}
				if (TextUtils.equalsIgnoreCase(s3, "From")) {
					if (continued == true) {
						// The continuation is joined to the already parsed list and the whole text
						// is parsed again.
						s2 = account.getAddressList() + s2;
					}
					account.setAddressList(AddressListParser.parseAddressList(s2));
				}
				if (TextUtils.equalsIgnoreCase(s3, "To")) {
					if (continued == true) {
						s2 = account.getAltAddressList() + s2;
					}
					account.setAltAddressList(AddressListParser.parseAddressList(s2));
				}
				if (TextUtils.equalsIgnoreCase(s3, "Cc")) {
					if (continued == true) {
						s2 = account.getUserName() + s2;
					}
					account.setUserName(AddressListParser.parseAddressList(s2));
				}
				if (TextUtils.equalsIgnoreCase(s3, "Subject")) {
					if (continued == true) {
						s2 = account.getDisplayName() + s2;
						TextCodecLog.log("Subject" + account.getDisplayName());
					}

					String buffer = "";

					// An encoded word is decoded. Otherwise, in "utf" mode the text is kept as is,
					// and in other modes the default-charset bytes are decoded as GB2312. If that
					// decode throws, the subject stays "".
					if (TextUtils.isEncodedWord(s2)) {
						buffer = TextUtils.decodeEncodedWords(s2);
					}
					else {
						if (AppResources.text.startsWith("utf")) {
							buffer = s2;
						}
						else {
							try {
								buffer = new Gb2312Decoder().decode(s2.getBytes());
							}
							catch (Exception ex1) {
							}
						}

					}
					// The subject is cut to at most 512 chars.
					if (buffer.length() > 512) {
						buffer = buffer.substring(0, 512);
					}
					account.setDisplayName(buffer);
				}

				TextUtils.equalsIgnoreCase(s3, "Disposition-Notification-To");

				/** 处理邮件类型头 */
				if (TextUtils.equalsIgnoreCase(s3, "Content-Type")) {
					if (continued == true) {
						contentType += s2;
					}
					else {
						// The first Content-Type line is stored whole, including the
						// "Content-Type:" name, and continuations are appended without it.
						contentType = s1;
					}
					if (contentType.toUpperCase().indexOf("multipart".toUpperCase()) >= 0) {
						boundary = TextUtils.getAttributeValue(contentType, "boundary");
					}
				}
				s3.equals(transferEncodingHeader);
			}
			// The storage root is refreshed before it is copied, so the files for this mail go
			// under the current data root.
			TextUtils.updateRootPath();
			account.setStoragePath(AppResources.dataRoot);
			AimpHeaders header = new AimpHeaders();
			boundary.equals("");
			headers.addElement(header);
			return account;
		}
		catch (Exception ex) {
			account = null;
		}

		return account;
	}

	/**
	 * Parses the header block of one part, using header as scratch: account holds the field name,
	 * server the value, password the accumulated Content-Type text, and sender the accumulated
	 * Content-Disposition text. Field names are compared case-sensitively here. A disposition
	 * containing "attachment" sets the mail's enabled flag. Always returns 1.
	 */
	private int parseHeaderFields(MailAccount account, AimpHeaders header, String content) {
		int startLocation = 0;
		String line = "";
		while (startLocation < content.length()) {
			int tempLocation;
			if ((tempLocation = content.indexOf("\r\n", startLocation)) < 0) {
				line = content.substring(startLocation, content.length());
				startLocation = content.length();
			}
			else {
				line = content.substring(startLocation, tempLocation);
				startLocation = tempLocation + 2;
			}

			if (line.startsWith(" ") || line.startsWith("  ")
					|| line.startsWith("\t")) {
				// One leading space or tab is removed, and header.getAccount() keeps the previous
				// field name, so the text is appended to that field below.
				if (line.substring(0, 1).startsWith(" ") || line.substring(0, 1).startsWith("\t")) {
					line = line.substring(1, line.length());
				}
				else {
					line = line.substring(2, line.length());
				}
				header.setServer(line);
			}
			else {
				int pos = 0;
				if ((pos = line.indexOf(":")) < 0) {
					continue;
				}
				else {
					header.setAccount(line.substring(0, pos));
					header.setServer(line.substring(pos + 1, line.length()));
				}
			}
			if (header.getAccount().equals("Content-Type")) {
				header.setPassword(header.getPassword() + header.getServer());
				header.getPassword().indexOf("text");
				TextUtils.getAttributeValue(header.getPassword(), "name");
			}
			if (header.getAccount().equals(transferEncodingHeader)) {
				TextUtils.getValueAfterKey(line, transferEncodingHeader);
			}

			if (header.getAccount().equals("Content-Disposition")) {
				header.setSender(header.getSender() + header.getServer());
				if (header.getSender().indexOf("attachment") >= 0) {
					account.setEnabled(true);
					TextUtils.getAttributeValue(header.getSender(), "filename");
				}
			}
		}

		return 1;
	}

	/**
	 * Decodes one leaf part in three steps: transfer decoding (base64 or quoted-printable),
	 * HTML-to-text conversion, and then charset decoding into the mail's body text. UTF-8 and the
	 * default path append to the existing body. GBK or GB2312 replace the body, falling back to a
	 * default-charset String if the decoder throws.
	 */
	private void decodeLeafPart(MailAccount account, MimeLeafPart rt, byte[] content) {

		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String type = rt.params.charset;
		String method = rt.encoding;

		if (type != null) {
			type = type.toLowerCase();
		}
		if (method != null) {
			method = method.toLowerCase();
		}

		if (content.length > 0) {
			// && binds tighter than ||, so raw copying happens when there is no encoding or when
			// it names neither base64 nor quoted-printable.
			if ((method == null) || (method.indexOf("base64") < 0) && (method.indexOf("quoted-printable") < 0)) {
				stream.write(content, 0, content.length);
			}
			else {
				StringBuffer buffer = new StringBuffer();
				buffer.append(new String(content));
				decodeTransferBuffer(method, buffer, stream, true);
				buffer.delete(0, buffer.length());
			}
		}

		if (rt.subType.toLowerCase().equals("html")) {
			// HTML parts are turned into plain text before the charset step, and the stream then
			// holds default-charset bytes of that text.
			AddressListParser decoder = new AddressListParser(new String(stream.toByteArray()));
			String s = decoder.toPlainText();
			stream.reset();
			stream.write(s.getBytes(), 0, s.getBytes().length);
		}

		if (stream.size() > 0) {
			byte[] ba = stream.toByteArray();
			if (type != null && type.indexOf("utf-8") >= 0) {
				// UTF-8 bytes are converted to UTF-16LE and then read back as chars.
				String s1 = decodeUtf16LeAll(recodeUtf8ToUtf16(ba, 0, ba.length));
				account.setBodyText(account.getPlainBodyText() + s1);
			}
			else if (type != null && (type.indexOf("gbk") >= 0 || type.indexOf("gb2312") >= 0)) {
				try {
					account.setBodyText(new GbkDecoder().decode(ba));
				}
				catch (Exception ex) {
					account.setBodyText(new String(ba));
				}
			}
			else {
				try {
					// Other charsets are decoded as GB2312 and round-tripped through UTF-8 and
					// UTF-16LE before being appended; any exception leaves the body unchanged.
					String s2 = new Gb2312Decoder().decode(ba);
					byte[] b2 = encodeUtf8(s2.toCharArray());
					s2 = decodeUtf16LeAll(recodeUtf8ToUtf16(b2, 0, b2.length));
					account.setBodyText(account.getPlainBodyText() + s2);
				}
				catch (Exception ex) {
				}
			}
		}
		stream.reset();
	}

	/**
	 * Finds the first position at or after start where the bytes equal the chars of s compared one
	 * by one. This only matches ASCII patterns. For example, "ab--x" with "--" gives 2. Returns -1
	 * for null or empty data, an empty pattern, or too little remaining data.
	 */
	private static int indexOfBytes(byte[] data, int start, String s) {
		if ((data == null) || (data.length == 0)) {
			return -1;
		}

		if ((s.length() == 0) || (data.length - start) < s.length()) {
			return -1;
		}

		int i;
		for (i = start; i < data.length - s.length(); i++) {
			for (int j = 0; j < s.length(); j++) {
				if (data[i + j] != s.charAt(j)) {
					break;
				}
				if (j == s.length() - 1) {
					return i;
				}
			}
		}

		return -1;
	}

	/**
	 * Entries with isFolder unset are containers whose children are in et.file. The boundary is
	 * taken from the first "--" line of the content, each child's body is cut between boundaries,
	 * and text children of the requested subtype are decoded. An entry with isFolder set is a
	 * single leaf and is decoded whole.
	 */
	private void decodePartTree(MailAccount account, EntryRef et, byte[] content, String type) {
		if (!et.isFolder) {
			ResultHolder children = et.file;
			int startlocation = 0; // 偏移值
			int endLocation = 0;
			// For "--B\r\nContent-Type: text/plain\r\n\r\nhello\r\n--B--" the boundary is "--B".
			// The first child's headers end at offset 33, the next "--B" is at 40, and the body is
			// 40-2-33 = 5 bytes, "hello".
			String boundary = "";
			// 获取分隔线
			if ((startlocation = indexOfBytes(content, 0, "--")) < 0) {
				// Content without any "--" line has no parts, and nothing is decoded.
				return;
			}

			if ((endLocation = indexOfBytes(content, startlocation, "\r\n")) < 0) {
				return;
			}

			boundary = new String(content, startlocation, endLocation - startlocation);

			// Children are matched to body sections by position, so the i-th section goes to the
			// i-th child in the structure.
			for (int index = 0; index < children.items.size(); index++) {
				// Moves past the boundary text and its CRLF to the first header line of the next
				// part.
				startlocation += boundary.length() + 2;
				// skip the part's header lines up to the blank line
				while (startlocation < content.length) {
					if ((endLocation = indexOfBytes(content, startlocation, "\r\n")) < 0) {
						return;
					}
					endLocation += 2;

					String metaHeader = new String(content, startlocation, endLocation - startlocation);

					startlocation = endLocation;

					if (metaHeader.equals("\r\n")) {
						break;
					}
				}
				if ((endLocation = indexOfBytes(content, startlocation, boundary)) < 0) {
					return;
				}

				ByteArrayOutputStream cb = new ByteArrayOutputStream();

				// The -2 drops the CRLF that comes before the boundary; the next search starts at
				// that boundary.
				cb.write(content, startlocation, endLocation - 2 - startlocation);
				startlocation = endLocation;

				if (cb.toByteArray().length == 0) {
					continue;
				}

				EntryRef child = (EntryRef) children.items.elementAt(index);
				if (child.isFolder) {
					if (child.folder.mainType.toLowerCase().equals("text") && child.folder.subType.toLowerCase().equals(type)) {
						decodeLeafPart(account, child.folder, cb.toByteArray());
					}
				}
				else {
					decodePartTree(account, child, cb.toByteArray(), type);
				}
			}
		}
		else {
			decodeLeafPart(account, et.folder, content);
		}
	}

	/**
	 * For a container, children are checked in order: the first child that is itself a container
	 * decides the result by recursion. A leaf child of type text/plain before that returns true.
	 * For a leaf entry, only the subtype is checked.
	 */
	private boolean hasPlainTextPart(EntryRef et) {
		if (!et.isFolder) {
			ResultHolder children = et.file;
			for (int i = 0; i < children.items.size(); i++) {
				EntryRef child = (EntryRef) children.items.elementAt(i);
				if (!child.isFolder) {
					return hasPlainTextPart(child);
				}
				if (child.folder.mainType.toLowerCase().equals("text") && child.folder.subType.toLowerCase().equals("plain")) {
					return true;
				}
			}
			return false;
		}
		if (et.folder.subType.toLowerCase().equals("plain")) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the number of mails stored, or a negative code when connecting or authenticating
	 * fails. A failure during fetching leaves its code in getErrorCode while still returning the
	 * count so far. SACH replies with one line of UIDs and then an OK line. Fetching stops at the
	 * first mail that fails.
	 */
	public final int receiveNewMails() {
		this.cancelled = false;
		this.resultCode = 0;
		this.mailCount = 0;
		String[] result = null;

		charset = "gb2312";

		listener.onValue("连接网络");
		if (openConnection() != 0) {
			return resultCode;
		}
		if (authenticate("R") != 0) {
			listener.onValue("断开网络");
			closeConnection();
			return resultCode;
		}

		listener.onValue("查询新邮件...");
		// A reply line that starts with "OK" means there are no new mails, and nothing is fetched.
		if (sendCommand("SACH xR") == 0) {
			String s = readLine();
			if ((s != null) && (!s.startsWith("OK"))) {
				int nextPos = 0;
				int pos = 0;
				int count = 1;
				String endStr = " ";
				// the reply line is a space separated list of UIDs
				while ((nextPos = s.indexOf(endStr, nextPos)) >= 0) {
					// Counts UIDs as spaces plus one: "u1 u2 u3" gives 3. A trailing space gives
					// an empty last UID, which the fetch loop skips.
					nextPos++;
					count++;
				}
				String[] uids = new String[count];
				nextPos = 0;
				for (int i = 0; i < count; i++) {
					if ((pos = s.indexOf(endStr, nextPos)) >= 0) {
						uids[i] = s.substring(nextPos, pos);
						nextPos = pos + 1;
					}
					else if ((pos = s.indexOf("\r\n", nextPos)) >= 0) {
						uids[i] = s.substring(nextPos, pos);
					}
					else {
						uids[i] = s.substring(nextPos, s.length());
					}
				}
				// Without a following OK line, the whole list is dropped and resultCode becomes
				// -2.
				s = readLine();
				if (s == null) {
					resultCode = -2;
				}
				else if (!s.startsWith("OK")) {
					resultCode = -2;
				}
				else {
					result = uids;
				}
			}
		}
		if (result != null) {
			if (result.length > 1) {
				// The UID order is reversed before fetching. receiveMail prepends each stored
				// mail, so the last one fetched ends up first in storage.
				result = TextUtils.reverseArray(result);
			}

			for (int i = 0; (i < result.length) && (isCancelled() == false); i++) {
				if (result[i].length() != 0) {
					listener.onValue("开始接收第 " + i + " 封邮件!");
					if (receiveMail(result[i]) != 0) {
						listener.onValue("接收第 " + i + " 封邮件失败");

						break;
					}

					TextUtils.sleepMillis(50L);
					listener.onValue("接收一封邮件结束");
					mailCount++;
				}
			}
		}

		listener.onValue("断开网络");
		closeConnection();

		return mailCount;
	}

	/**
	 * Sends the DELV command with the sender literal, then writes every other header field in one
	 * raw write. Each field is "NAME {length} value ", using the String length. "DELV F
	 * <signature>" is used only when protocol is nonzero and a signature exists; otherwise "DELV
	 * N". Returns resultCode, which is -3 if either write failed.
	 */
	private int sendMailHeaders(MailAccount account, String boundary) {
		String address = "";
		if ((PEMidlet.phoneNumber != null) && (PEMidlet.phoneNumber.length() > 0)) {
			address = PEMidlet.phoneNumber;
		}
		else {
			// A fixed fallback value is used when no phone number is known.
			address = "460010000000000";
		}
		String s1 = "";
		if ((account.getProtocol() == 0) || (account.getSignature() == null)
				|| (account.getSignature().length() == 0)) {
			s1 = "DELV N FROM {" + address.length() + "} ";
		}
		else {
			s1 = "DELV F " + account.getSignature() + " FROM {" + address.length() + "} ";
		}
		if (sendCommand(s1) != 0) {
			return resultCode;
		}
		TextUtils.sleepMillis(250L);
		String s2 = address + " ";
		s1 = account.getAltAddressList();

		String s4 = account.getUserName();

		String s6 = account.getPassword();

		String[] list2 = TextUtils.splitTagList(s1);

		String[] list4 = TextUtils.splitTagList(s4);

		String[] list6 = TextUtils.splitTagList(s6);

		String temp = null;
		if ((list2 != null) && (list2.length > 0)) {
			s1 = "";
			for (int i = 0; i < list2.length; i++) {
				if (s1.length() > 0) {
					s1 += ",";
				}
				s1 += list2[i];
			}
			// Address lists containing Chinese text are passed through encodeAddressList first;
			// others are sent as joined.
			if (TextUtils.containsChinese(s1)) {
				temp = TextUtils.encodeAddressList(s1);
			}
			else {
				temp = s1;
			}
			s2 = s2 + "TO {" + temp.length() + "} " + temp + " ";
		}
		if ((list4 != null) && (list4.length > 0)) {
			s4 = "";
			for (int i = 0; i < list4.length; i++) {
				if (s4.length() > 0) {
					s4 += ",";
				}
				s4 += list4[i];
			}
			if (TextUtils.containsChinese(s4)) {
				temp = TextUtils.encodeAddressList(s4);
			}
			else {
				temp = s4;
			}
			s2 = s2 + "CC {" + temp.length() + "} " + temp + " ";
		}
		if ((list6 != null) && (list6.length > 0)) {
			s6 = "";
			for (int i = 0; i < list6.length; i++) {
				if (s6.length() > 0) {
					s6 += ",";
				}
				s6 += list6[i];
			}
			if (TextUtils.containsChinese(s6)) {
				temp = TextUtils.encodeAddressList(s6);
			}
			else {
				temp = s6;
			}
			s2 = s2 + "BCC {" + temp.length() + "} " + temp + " ";
		}

		if (account.getDisplayName() != null && account.getDisplayName().length() > 0) {
			// The subject is sent as a UTF-8 base64 encoded word: "Hi" gives "=?utf-8?B?SGk=?=",
			// which is 16 chars, so the field is "SUBJECT {16} =?utf-8?B?SGk=?= ".
			s1 = account.getDisplayName().length() == 0 ? ""
					: "=?utf-8?B?" + new String(Base64Codec.encode(encodeUtf8(account.getDisplayName().toCharArray()))) + "?=";
			s2 = s2 + "SUBJECT {" + s1.length() + "} " + s1 + " ";
		}
		else {
			s2 = s2 + "SUBJECT {0} ";
		}
		// An empty boundary declares a single text/plain part; sendMails always passes a non-empty
		// one.
		if (boundary.length() == 0) {
			s1 = "text/plain; charset=" + charset + " ";
		}
		else {
			s1 = "Multipart/Mixed; boundary=\"" + boundary + "\" ";
		}
		s2 = s2 + "CONTENT-TYPE {" + s1.length() + "} " + s1 + " ";
		s1 = "base64";
		s2 = s2 + transferEncodingHeader + " {" + s1.length() + "} " + s1 + " ";

		s1 = "AIPushMail v1.0";
		s2 = s2 + "X-MAILER {" + s1.length() + "} " + s1 + " ";
		listener.onValue("开始发送邮件头");
		sendRaw(s2);
		TextUtils.sleepMillis(250L);

		return resultCode;
	}

	/**
	 * Writes the complete multipart body into a temporary file under the storage path, so
	 * sendMailBody can send its exact byte size before the data. The first part is the base64
	 * UTF-8 text body, followed by one part per eligible rule entry with its file content. Returns
	 * the file path, or null when the file cannot be opened, on cancel, or on any exception.
	 */
	private String buildMimeBody(MailAccount account, String boundary) {
		int rawDataLength = 0;
		byte[] temp = null;
		ByteArrayOutputStream data = null;
		FileManager file = null;
		DataInputStream inputStr = null;
		String outgoingFile = account.getStoragePath() + "_temp001_.bdy";
		listener.onValue("开始打包数据");
		file = new FileManager();
		// The old temp file is deleted first so no earlier content remains past the new data.
		FileManager.deleteFile(outgoingFile);
		if (file.open(outgoingFile, Connector.READ_WRITE) == false) {
			file.close();

			return null;
		}
		file.openOutput(0L);

		try {
			String header = "--" + boundary + "\r\n";
			header = header + "Content-Type: text/plain;charset=" + charset + "\r\n";
			header = header + transferEncodingHeader + ": base64" + "\r\n";
			// The extra CRLF makes the blank line that ends the part headers.
			file.appendBytes((header + "\r\n").getBytes());
			listener.onValue("开始打包邮件数据");
			data = new ByteArrayOutputStream();
			if (((account.getPlainBodyText() != null) && (account.getPlainBodyText().length() > 0))) {
				temp = encodeUtf8(account.getPlainBodyText().toCharArray());
				inputStr = new DataInputStream(new ByteArrayInputStream(temp));
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				int ch = 0;
				// encode the body in groups of 63 bytes
				while ((ch = inputStr.read()) != -1) {
					// 63 bytes encode to exactly 84 base64 chars with no padding, so the groups
					// can be written one after another as a single unbroken base64 stream.
					buffer.write(ch);
					if (buffer.size() == 63) {
						temp = Base64Codec.encode(buffer.toByteArray());
						file.appendBytes(new String(temp).getBytes());
						buffer.reset();
					}
				}
				if (isCancelled()) {
					file.close();

					return null;
				}
				if (buffer.size() != 0) {
					temp = Base64Codec.encode(buffer.toByteArray());
					file.appendBytes(new String(temp).getBytes());
					buffer.reset();
				}
			}
			else {
				// An empty body is sent as the base64 of three spaces, so the text part is never
				// empty.
				file.appendBytes(new String(Base64Codec.encode("   ".getBytes())).getBytes());
			}

			if (isCancelled()) {
				file.close();

				return null;
			}

			file.appendBytes("\r\n".getBytes());

			String fileName = "";
			String attachPath = "";
			PushMailConfig[] list = null;
			String subFix = "";
			if (((list = account.getRules()) != null) && (list.length > 0))
				for (int i = 0; (i < list.length) && (isCancelled() == false); i++) {
					listener.onValue("正在打包第" + (i + 1) + "个附件数据");

					// Entries with mode 0 or 6 are skipped. For protocol 6, 2 or 4, entries with
					// mode 2 are skipped as well.
					if ((list[i].getMode() == 0) || (list[i].getMode() == 6)) {
						continue;
					}
					else if (account.getProtocol() == 6 || account.getProtocol() == 2 || account.getProtocol() == 4) {
						if (list[i].getMode() == 2) {
							continue;
						}
					}
					boolean attachmentImage = false;
					subFix = new ExtensionClassifier().classify(list[i].getSubject());
					if (subFix.startsWith("-")) {
						subFix = subFix.substring(1);
					}
					attachmentImage = subFix.equals("png");
					// jpg, jpeg, gif and bmp get an image Content-Type line; other non-image files
					// are declared application/octet-stream.
					if (TextUtils.startsWithIgnoreCase(subFix, "jpg") || TextUtils.startsWithIgnoreCase(subFix, "gif")
							|| TextUtils.startsWithIgnoreCase(subFix, "bmp")
							|| TextUtils.startsWithIgnoreCase(subFix, "jpeg")) {
						attachmentImage = true;
					}

					if (isCancelled() == true) {
						break;
					}

					file.appendBytes("\r\n".getBytes());
					file.appendBytes(("--" + boundary + "\r\n").getBytes());
					if (attachmentImage == false) {
						file.appendBytes("Content-Type: application/octet-stream;\r\n".getBytes());
						file.appendBytes(("  name=\"=?" + charset + "?B?" + new String(Base64Codec.encode(encodeUtf8(list[i].getUser().toCharArray()))) + "?=\"" + "\r\n").getBytes());
					}
					else {
						String contentType = null;
						if (TextUtils.startsWithIgnoreCase(subFix, "jpg")
								|| TextUtils.startsWithIgnoreCase(subFix, "jpeg")) {
							contentType = "Content-Type: image/jpeg;";
						}
						else if (TextUtils.startsWithIgnoreCase(subFix, "gif")) {
							contentType = "Content-Type: image/gif;";
						}
						else if (TextUtils.startsWithIgnoreCase(subFix, "bmp")) {
							contentType = "Content-Type: image/bmp;";
						}

						if ((contentType != null) && (contentType.length() > 0)) {
							file.appendBytes((contentType + "name=\"=?" + charset + "?B?" + new String(Base64Codec.encode(encodeUtf8(list[i].getUser().toCharArray()))) + "?=\"" + "\r\n").getBytes());
						}
					}

					if (isCancelled()) {
						break;
					}

					file.appendBytes((transferEncodingHeader + ": base64" + "\r\n").getBytes());
					file.appendBytes(("Content-Disposition: attachment;" + "\r\n").getBytes());
					new ExtensionClassifier();

					fileName = list[i].getUser();

					file.appendBytes((" filename=\"=?" + charset + "?B?" + new String(Base64Codec.encode(encodeUtf8(fileName.toCharArray()))) + "?=\"" + "\r\n").getBytes());

					file.appendBytes("\r\n".getBytes());

					if (isCancelled()) {
						break;
					}

					data.reset();
					// Example: folder ".../", id 8, server "2", subject "pdf" gives
					// ".../M8/2.pdf". A sender other than "", "original", "notconvert" or
					// "unsurport" adds one more extension, with any leading "-" removed.
					attachPath = list[i].getFolder() + "M" + account.getAccountId() + "/" + list[i].getServer() + "." + list[i].getSubject();
					if ((list[i].getSender() != null) && (list[i].getSender().equals("") == false)
							&& (list[i].getSender().equals("original") == false)
							&& (list[i].getSender().equals("notconvert") == false)
							&& (list[i].getSender().equals("unsurport") == false)) {
						attachPath = attachPath + "." + (list[i].getSender().startsWith("-") ? list[i].getSender().substring(1, list[i].getSender().length()) : list[i].getSender());
					}

					FileManager attachFile = new FileManager();
					if (attachFile.open(attachPath, Connector.READ) && !isCancelled()) {
						ByteArrayOutputStream chunk = new ByteArrayOutputStream();
						if (((temp = attachFile.readChunk(0, 10240)) != null) && (temp.length > 0) && !isCancelled()) {
							// a short read means the end of the file has been reached
							boolean last = 10240 != temp.length;

							// The file is read in 10240-byte chunks and encoded 63 bytes per
							// CRLF-ended line. Bytes left over at the end of a chunk are carried
							// in first and go at the front of the next line. For example, with 34
							// carried bytes the next full line takes 29 new bytes, so it still
							// holds 63.
							byte[] first = null;
							int copyLength = 0;
							int readOffset = 0 + temp.length;
							int start = 0;
							while (!isCancelled()) {
								rawDataLength = temp.length - start - ((first != null) ? first.length : 0);
								if (rawDataLength >= 63) {
									copyLength = 63;
									if (first != null) {
										chunk.write(first);
										copyLength = 63 - first.length;
										first = null;
									}
									chunk.write(temp, start, copyLength);
									start += copyLength;
									subFix = new String(Base64Codec.encode(chunk.toByteArray()));
									file.appendBytes((subFix + "\r\n").getBytes());
									chunk.reset();
									continue;
								}
								if ((rawDataLength <= 63) && (last)) {
									copyLength = temp.length - start;
									if (first != null) {
										chunk.write(first);
									}
									chunk.write(temp, start, copyLength);

									subFix = new String(Base64Codec.encode(chunk.toByteArray()));
									file.appendBytes((subFix + "\r\n").getBytes());
									chunk.reset();

									break;
								}
								if ((rawDataLength <= 63) && (!last)) {
									// keep the unencoded tail and read the next chunk
									first = null;
									// Only a remainder shorter than 63 bytes is carried; start ==
									// temp.length leaves nothing to carry.
									if ((temp.length - start) < 63) {
										first = new byte[(temp.length - start)];
										System.arraycopy(temp, start, first, 0, (temp.length - start));
									}
									temp = attachFile.readChunk(readOffset, 10240);
									if (temp == null) {
										temp = new byte[0];
									}
									last = 10240 != temp.length;
									readOffset += temp.length;

									start = 0;
									// Stops when the file is exhausted and no carried bytes are
									// left to encode.
									if ((last) && (temp.length == 0) && ((first == null) || (first.length == 0))) {
										break;
									}
								}
							}
						}
						attachFile.closeInput();
					}
					attachFile.close();
				}
			// The closing "--boundary--" line ends the multipart body.
			file.appendBytes(("--" + boundary + "--" + "\r\n").getBytes());
		}
		catch (Exception ex) {
			outgoingFile = null;
		}
		file.close();

		return outgoingFile;
	}

	/**
	 * Sends "MSG {size} " followed by the file in 5120-byte pieces, then reads the OK status. For
	 * a 12000-byte file the pieces end at 5120, 10240 and 12000, and progress reports 5, 10 and 11
	 * K. Each piece is sent as new String(bytes) re-encoded by sendRaw.
	 */
	private int sendMailBody(String outgoingFile) {
		listener.onValue("开始发送邮件正文");
		FileManager file = new FileManager();
		if (file.open(outgoingFile, Connector.READ) == false) {
			file.close();

			return E_DATA_OPENFILE;
		}

		long rawDataLength = file.getSize();
		if (sendRaw("MSG {" + rawDataLength + "} ") != 0) {
			return resultCode;
		}
		TextUtils.sleepMillis(250L);

		long start = 0;
		long endLocation = 0;
		// send the file in pieces of 5120 bytes
		while (start < rawDataLength) {
			if ((start + 5120L) < rawDataLength) {
				endLocation = start + 5120L;
			}
			else {
				endLocation = rawDataLength;
			}

			byte[] temp = file.readRange((int) start, (int) endLocation - (int) start);

			if (sendRaw(new String(temp)) != 0) {
				return resultCode;
			}

			start = endLocation;
			// This branch runs only for a file shorter than 1024 bytes.
			if (endLocation / 1024 == 0) {
				listener.onValue("正在发送数据...");
			}
			else {
				listener.onValue("成功发送 " + (start / 1024) + " K数据");
			}
			TextUtils.sleepMillis(250L);
		}

		file.close();

		TextUtils.sleepMillis(250L);

		readOkStatus();

		return resultCode;
	}

	/**
	 * Marks a sent mail in PEMidlet.mails by replacing the entry with the same folder id, then
	 * saves all summaries. Protocol becomes 11 when the mail has attachments and 10 otherwise.
	 * Returns 0, or -102 when no entry matches or the save fails.
	 */
	private static int saveSentState(MailAccount account) {
		int index = -1;

		if (account.isEnabled()) {
			account.setProtocol((byte) 11);
		}
		else {
			account.setProtocol((byte) 10);
		}

		MailSummary temp = account.toRecord();

		temp.setSize(3);
		temp.setTimestamp(3);

		temp.setSubject(TextUtils.currentTimeString());

		for (int i = 0; i < PEMidlet.mails.length; i++) {
			if (PEMidlet.mails[i].getFolderId() == temp.getFolderId()) {
				PEMidlet.mails[i] = null;
				PEMidlet.mails[i] = temp;
				index = i;
				break;
			}
		}

		if ((index >= 0) && new RecordStoreHelper().saveHeaders(PEMidlet.mailAccount.getAccountId(), PEMidlet.mails)) {
			return 0;
		}

		return -102;
	}

	/**
	 * Sends each mail on its own connection. The MIME body is built into a temp file first, then
	 * the sequence is: connect, AUTH "S", headers, body, and the sent state is saved. Returns how
	 * many mails ended with resultCode 0 while not cancelled.
	 */
	public final int sendMails(MailAccount[] accounts) {
		this.cancelled = false;
		sentCount = 0;
		charset = "utf-8";

		for (int i = 0; (i < accounts.length) && (isCancelled() == false); i++) {
			resultCode = 0;
			listener.onValue("开始发送第 " + (i + 1) + " 封邮件!");
			MailAccount ma = accounts[i];
			String outgoingFile = "";
			String boundary = "";
			// The boundary uses the current time in milliseconds, so each mail gets a different
			// one.
			boundary = System.currentTimeMillis() + "@example-pushmail-java-client";
			if (((outgoingFile = buildMimeBody(ma, boundary)) != null) && !isCancelled()) {
				listener.onValue("连接网络");
				if (openConnection() == 0) {
					if (!isCancelled()) {
						if (authenticate("S") != 0) {
							listener.onValue("断开网络");
						}
						else if (!isCancelled() && (sendMailHeaders(ma, boundary) == 0) && !isCancelled()
								&& (sendMailBody(outgoingFile) == 0)) {
							saveSentState(ma);
						}
					}
					closeConnection();
				}
			}

			if (isCancelled() == false) {
				if (resultCode == 0) {
					listener.onValue("成功发送第 " + (i + 1) + " 封邮件");
					sentCount++;
				}
				else {
					listener.onValue("发送第 " + (i + 1) + " 封邮件失败");
				}
			}
		}

		return sentCount;
	}

	/**
	 * With is_size set, the whole buffer is base64-decoded. Otherwise Base64Codec.decodeFields
	 * returns the decoded "data" plus remaining text under "str", and that text replaces the
	 * buffer's contents. Returns -28 if writing fails.
	 */
	private static int decodeBase64Buffer(StringBuffer buffer, ByteArrayOutputStream out, boolean is_size) {
		byte[] data;
		if (is_size == false) {
			Hashtable hashtable = Base64Codec.decodeFields(buffer.toString());

			buffer.delete(0, buffer.length());
			buffer.append(hashtable.get("str")); // reset the string buffer
			data = (byte[]) hashtable.get("data");
		}
		else {
			data = Base64Codec.decode(buffer.toString());
		}

		try {
			out.write(data, 0, data.length);
		}
		catch (Exception e) {

			return -28;
		}

		return 0;
	}

	/**
	 * The encoding name is lower-cased and matched by substring: base64 and quoted-printable are
	 * decoded, and anything else, including null, copies the text's bytes unchanged.
	 */
	private int decodeTransferBuffer(String encodedType, StringBuffer buffer, ByteArrayOutputStream out, boolean is_size) {
		String s = null;
		if ((encodedType != null) && (encodedType.length() > 0)) {
			s = encodedType.toLowerCase();
		}
		if ((s != null) && (s.indexOf("base64") >= 0)) {
			return decodeBase64Buffer(buffer, out, true);
		}
		if ((s != null) && (s.indexOf("quoted-printable") >= 0)) {
			byte[] quotedPrintableContent = TextUtils.decodeQuotedPrintable(buffer.toString());
			out.write(quotedPrintableContent, 0, quotedPrintableContent.length);
			return 0;
		}
		out.write(buffer.toString().getBytes(), 0, buffer.length());

		return 0;
	}

	/**
	 * First reads the attachment's part headers to learn its transfer encoding, then downloads the
	 * part, decodes it, and writes it under the account's "M<id>/" folder. It then marks the entry
	 * downloaded in att.idx. A .txt file without a BOM is converted from GB2312 to UTF-8 with a
	 * BOM. Returns 0, -33 when storage is full, or -28 on file errors or any exception.
	 */
	private int downloadAttachment(MailAccount account, PushMailConfig attach) {

		try {
			String subFix = attach.getSender();
			if (subFix.equals("unsurport")) {
				subFix = "notconvert";
			}

			// The free-space check is skipped when the sender value starts with "+".
			if ((subFix.startsWith("+") == false) && (FileManager.hasFreeSpace() == false)) {
				return -33;
			}

			String encodedType = "base64";
			String encoding = null;

			// read the attachment's headers to find its transfer encoding
			if (sendCommand("FECH " + account.getSignature() + " xHM[" + attach.getServer() + "]") == 0) {
				// If the size line is bad, its status line is still consumed so the next command's
				// reply lines up.
				if (readLiteralSize() >= 0) {
					String s;
					boolean complete = false;
					// An empty line ends the loop only once endOfStream is set; before that, empty
					// lines are skipped.
					while (((s = readLine()) != null) && ((s.length() > 0) || !endOfStream)) {
						if (s.equals(")")) {
							complete = true;
							break;
						}

						String key = transferEncodingHeader + ":";
						if (s.startsWith(key)) {
							(encodedType = s.substring(key.length(), s.length())).trim();
							// Leading spaces are removed: "Content-Transfer-Encoding: base64"
							// gives "base64". If the header block completes without this field,
							// base64 is assumed.
							while (encodedType.startsWith(" ")) {
								encodedType = encodedType.substring(1, encodedType.length());
							}
						}
					}

					// If the headers did not finish with ")" and OK, encoding stays null, and the
					// body is later copied without transfer decoding.
					if (complete && (readOkStatus() == 0)) {
						encoding = encodedType;
					}
				}
				else {
					readOkStatus();
				}
			}

			if (isCancelled() == true) {
				this.resultCode = E_CANCEL;

				return resultCode;
			}

			listener.onValue("接收附件数据");
			// attach.getAccount() holds the mail's signature, set when receiveMail recorded the
			// entry.
			if (sendCommand("FECH " + attach.getAccount() + " xB[" + attach.getServer() + "]") != 0) {
				return resultCode;
			}

			ByteArrayOutputStream decoded = new ByteArrayOutputStream();
			String dataStr;
			if (((dataStr = readBody()) != null) && (dataStr.length() != 0)) {
				StringBuffer dataBuffer = new StringBuffer();
				dataBuffer.append(dataStr);
				if (dataBuffer.length() > 0) {
					resultCode = decodeTransferBuffer(encoding, dataBuffer, decoded, true);
				}
				else {
					resultCode = 0;
				}
			}
			else {
				resultCode = E_READ;
			}

			if (resultCode != 0) {
				return resultCode;
			}
			TextUtils.updateRootPath();
			attach.setFolder(AppResources.dataRoot);

			String s = attach.getFolder() + "M" + account.getAccountId() + "/" + attach.getServer() + "." + attach.getSubject();

			FileManager file = new FileManager();
			if (file.open(s, Connector.READ_WRITE) == false) {
				file.close();

				return -28;
			}
			if (decoded.size() > 0) {
				byte[] buffer = decoded.toByteArray();
				boolean is_encoded = false;

				// a txt file without a byte order mark is converted to UTF-8
				if ((buffer.length > 2) && (attach.getSubject() != null)
						&& TextUtils.equalsIgnoreCase(attach.getSubject(), "txt")) {
					// The three checks match the UTF-16 byte order marks FF FE and FE FF (as
					// signed bytes -1 and -2) and the UTF-8 mark EF BB BF.
					if (((buffer[0] == -1) && (buffer[1] == -2)) || ((buffer[0] == -2) && (buffer[1] == -1))
							|| (((TextUtils.unsignedByte(buffer[0])) == 0xef) && ((TextUtils.unsignedByte(buffer[1])) == 0xbb) && ((TextUtils.unsignedByte(buffer[2])) == 0xbf))) {
						is_encoded = false;
					}
					else {
						is_encoded = true;
					}
				}

				if (is_encoded) {
					file.openOutput(0L);
					byte[] bom = new byte[3];
					bom[0] = (byte) 0xef;
					bom[1] = (byte) 0xbb;
					bom[2] = (byte) 0xbf;
					file.appendBytes(bom);
					String ss = new Gb2312Decoder().decode(buffer);
					file.appendBytes(encodeUtf8(ss.toCharArray()));
				}
				else {
					// big-endian UTF-16 is stored as little-endian
					if (((buffer.length % 2) == 0) && ((buffer[0] == -2) && (buffer[1] == -1))) {

						// Swaps each byte pair, so big-endian data with mark FE FF is stored
						// little-endian, starting with FF FE.
						for (int i = 0; i < (buffer.length / 2); i++) {
							byte temp = buffer[(i << 1)];
							buffer[(i << 1)] = buffer[(i << 1) + 1];
							buffer[(i << 1) + 1] = temp;
						}
					}
					file.replaceContent(buffer);
				}
			}
			file.close();
			// Mode 2 marks the entry as downloaded. It is reset to 0 below if the index file
			// cannot be updated.
			attach.setMode((byte) 2);
			attach.enable(false);

			if (file.open(account.getStoragePath() + "M" + account.getAccountId() + "/att.idx", Connector.READ_WRITE) == false) {
				attach.setMode((byte) 0);
				attach.enable(false);

				file.close();

				return -28;
			}
			byte[] temp = file.readAll();
			PushMailConfig[] attaches = MailCodec.parseConfigList(temp);
			if ((attaches != null) && (attaches.length > 0)) {
				for (int i = 0; i < attaches.length; i++) {
					// Entries are matched by server, the part number, and the first match is
					// replaced with the updated entry.
					if (attaches[i].getServer().equals(attach.getServer())) {
						attaches[i] = attach;
						break;
					}
				}

				file.replaceContent(MailCodec.encodeConfigList(attaches));
				file.close();

				new RecordStoreHelper();
				// A record store named after the account is deleted after a successful update.
				RecordStoreHelper.deleteStore("headersStatusTemp" + PEMidlet.mailAccount.getAccountId());

				return 0;
			}
			else {
				file.close();

				return -28;
			}

		}
		catch (Exception e) {
		}

		return -28;
	}

	/**
	 * Connects, authenticates with "R", downloads one attachment with downloadAttachment, and
	 * disconnects. Returns E_CANCEL if cancelled between steps, a connection or authentication
	 * code, or downloadAttachment's result.
	 */
	public final int fetchAttachment(MailAccount account, PushMailConfig attachment) {
		this.resultCode = 0;
		this.cancelled = false;

		charset = "gb2312";
		if (isCancelled()) {
			resultCode = E_CANCEL;

			return resultCode;
		}

		listener.onValue("连接网络");
		if (openConnection() != 0) {
			return resultCode;
		}
		if (isCancelled()) {
			resultCode = E_CANCEL;

			return resultCode;
		}
		if (authenticate("R") != 0) {
			listener.onValue("断开网络");
			closeConnection();
			return resultCode;
		}

		if (isCancelled()) {
			resultCode = E_CANCEL;

			return resultCode;
		}
		if (!isCancelled()) {
			resultCode = downloadAttachment(account, attachment);
		}
		listener.onValue("断开网络");
		closeConnection();

		return resultCode;
	}

	/**
	 * Only sets the flag. A read already in progress is not interrupted, so a cancel takes effect
	 * at the next isCancelled check.
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	/**
	 * Leaves listener null; the methods that report progress need an instance made with the public
	 * constructor.
	 */
	private PushMailClient() {
	}

	/**
	 * Encodes each char on its own as 1 to 3 UTF-8 bytes, so each half of a surrogate pair becomes
	 * its own 3-byte sequence. Examples: 'é' (233) gives C3 A9, and '中' (0x4E2D) gives E4 B8 AD.
	 */
	public static byte[] encodeUtf8(char[] chars) {
		ByteArrayOutputStream bu = new ByteArrayOutputStream();
		byte[] b = new byte[4];
		try {
			for (int i = 0; i < chars.length; i++) {
				int sel = 0;
				if (chars[i] < 128) // 0xxxxxxx
				{
					b[sel++] = (byte) (chars[i]);
				} else if (chars[i] < 2048) // 110xxxxx,10xxxxxx
				{
					b[sel++] = (byte) ((chars[i]) >> 6 | 0xc0);
					b[sel++] = (byte) ((chars[i]) & 0x3f | 0x80);

				} else if (chars[i] < 65536) // 1110xxxx,10xxxxxx,10xxxxxx
				{
					b[sel++] = (byte) ((chars[i]) >> 12 | 0xe0);
					b[sel++] = (byte) ((chars[i]) >> 6 & 0x3f | 0x80);
					b[sel++] = (byte) ((chars[i]) & 0x3f | 0x80);
				} else // 11110xxx,10xxxxxx,10xxxxxx,10xxxxxx
				{
					b[sel++] = (byte) ((chars[i]) >> 18 | 0xf0);
					b[sel++] = (byte) ((chars[i]) >> 12 & 0x3f | 0x80);
					b[sel++] = (byte) ((chars[i]) >> 6 & 0x3f | 0x80);
					b[sel++] = (byte) ((chars[i]) & 0x3f | 0x80);
				}

				bu.write(b, 0, sel);

			}
		} catch (Throwable e) {
			System.gc();
			return bu.toByteArray();
		}
		System.gc();
		return bu.toByteArray();
	}

	/**
	 * Two bytes per char, low byte first: 'A' gives 41 00.
	 */
	public static byte[] encodeUtf16Le(char[] chars) {
		byte[] b = new byte[chars.length << 1];
		try {
			for (int i = 0; i < chars.length; i++) {
				b[i << 1] = (byte) chars[i];
				b[(i << 1) + 1] = (byte) (chars[i] >> 8);
			}
		} catch (Exception e) {
			System.gc();
			return b;
		} catch (Throwable e) {
			System.gc();
			throw e;
		}
		System.gc();
		return b;
	}

	/**
	 * Decodes UTF-8 from the start of the array; carriage returns and NUL characters are dropped.
	 */
	public static String decodeUtf8(byte[] str, int offset, int length) {
		// The offset argument is not read and decoding always starts at index 0. At most length
		// bytes, and no more than the array holds, are read. A multi-byte sequence cut off at the
		// end stops decoding there. Example: E4 B8 AD gives char 0x4E2D.
		if (length <= 0)
			return "";
		int i, len = 0 + length;
		if (str.length < len)
			len = str.length;
		byte[] ch = new byte[2];
		StringBuffer sb = new StringBuffer();
		for (i = 0; i < len;) {

			if ((str[i] >> 7 & 0x01) == 0) // 0xxxxxxx 一个字节
			{
				ch[0] = str[i];
				ch[1] = 0;
				i++;
			} else if ((str[i] >> 5 & 0x07) == 6) // 110xxxxx 10xxxxxx 二个字节
			{
				if ((i + 1) < len)
				{
					ch[0] = (byte) ((str[i] << 6) | str[i + 1] & 0x3f);
					ch[1] = (byte) ((str[i] >> 2) & 0x07);
				} else
					break;
				i += 2;
			} else if ((str[i] >> 4 & 0x0f) == 14) // 1110xxxx 10xxxxxx 10xxxxxx 三个字节
			{
				if ((i + 2) < len)
				{
					// Only the low 6 bits of the third byte survive the later & 0xff, so the &
					// 0x7f mask gives the same result as & 0x3f.
					ch[0] = (byte) ((str[i + 1] << 6) | str[i + 2] & 0x7f);
					ch[1] = (byte) ((str[i] << 4) | ((str[i + 1] >> 2) & 0x0f));
				} else
					break;
				i += 3;
			} else // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx 四个字节
			{
				if ((i + 3) < len)
				{
					ch[0] = (byte) ((str[i + 2] << 6) | (str[i + 3] & 0x3f));
					ch[1] = (byte) ((str[i + 1] << 4) | ((str[i + 2] >> 4) & 0x0f));
				} else
					break;
				i += 4;
			}

			char c = (char) (((ch[1] << 8) & 0xff00) | (ch[0] & 0x00ff));
			if ((c != (char) 13) && (c != (char) 0)) // ignore carriage return and empty character
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Converts UTF-8 bytes from the start of the array to UTF-16LE bytes.
	 */
	private static byte[] recodeUtf8ToUtf16(byte[] bs, int offset, int length) {
		// Writes two bytes per decoded char, low byte first, for decodeUtf16Le to read back. A
		// truncated sequence at the end throws ArrayIndexOutOfBoundsException, which is caught,
		// and the bytes converted so far are returned.
		int i = 0, len = length + 0;
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		byte[] ch = new byte[2];
		try {
			for (; i < len;) {

				if ((bs[i] >> 7 & 0x01) == 0) // 0xxxxxxx 一个字节
				{
					ch[0] = bs[i];
					ch[1] = 0;

					i++;
				} else if ((bs[i] >> 5 & 0x07) == 6) // 110xxxxx 10xxxxxx 二个字节
				{
					ch[0] = (byte) ((bs[i] << 6) | (bs[i + 1] & 0x3f));
					ch[1] = (byte) ((bs[i] >> 2) & 0x07);
					i += 2;
				} else if ((bs[i] >> 4 & 0x0f) == 14) // 1110xxxx 10xxxxxx 10xxxxxx 三个字节
				{
					ch[0] = (byte) ((bs[i + 1] << 6) | (bs[i + 2] & 0x3f));
					ch[1] = (byte) ((bs[i] << 4) | ((bs[i + 1] >> 2) & 0x0f));
					i += 3;
				} else if ((bs[i] >> 3 & 0x1f) == 30) // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx 四个字节
				{
					ch[0] = (byte) ((bs[i + 2] << 6) | (bs[i + 3] & 0x3f));
					ch[1] = (byte) ((bs[i + 1] << 4) | ((bs[i + 2] >> 2) & 0x0f));
					i += 4;
				} else // 111110xx 10xxxxxx 10xxxxxx 10xxxxxx 10xxxxxx 五个字节
				{
					ch[0] = (byte) ((bs[i + 3] << 6) | (bs[i + 4] & 0x3f));
					ch[1] = (byte) ((bs[i + 2] << 4) | ((bs[i + 3] >> 2) & 0x0f));
					i += 5;
				}

				s.write(ch);
			}
		} catch (Exception e) {
			System.gc();
			return s.toByteArray();
		} catch (Throwable e) {
			System.gc();
			throw e;
		}
		System.gc();
		return s.toByteArray();
	}

	/**
	 * Null input gives "" instead of an exception.
	 */
	private static String decodeUtf16LeAll(byte[] str) {
		if (str == null)
			return "";
		else
			return decodeUtf16Le(str, 0, str.length);
	}

	/**
	 * Reads char pairs low byte first from offset; len stops the loop before a lone trailing byte.
	 * Example: 41 00 2D 4E gives "A中".
	 */
	public static String decodeUtf16Le(byte[] str, int offset, int length) {

		if (length <= 0)
			return "";
		StringBuffer sb = new StringBuffer();
		int i = offset, len = offset + length - 1;
		try {
			for (; i < len;) {
				char c = (char) (((str[i + 1] << 8) & 0xff00) | (str[i] & 0x00ff));
				i += 2;
				sb.append(c);
			}
		} catch (Throwable e) {
			System.gc();
			return sb.toString();
		}
		System.gc();
		return sb.toString();
	}

	/**
	 * Preview of UTF-8 encoded bytes: single-byte characters count 1, multi-byte
	 * sequences count 2; once the count reaches 40 the text is cut and "..." appended.
	 */
	public static String utf8Preview(byte[] inArray, int length) {
		// x is the lead byte without its top bit, and its range gives how many continuation bytes
		// to skip. For example, 0x40-0x5F is a 2-byte lead, so one byte is skipped. After the
		// skip, i points at the sequence's last byte, so i + 1 bytes hold only whole chars. For
		// example, 40 ASCII bytes reach 40 at i = 39, giving those 40 bytes plus "...".
		int total = inArray.length;
		int controller = 0;
		String result = "";
		int i;
		for (i = 0; i < total; i++) {
			if ((inArray[i] & 0x80) == 0) // 0*******
			{
				controller++;
			} else {
				int x = inArray[i] & 0x7f;
				controller += 2;
				if (x >= 0x40 && x < 0x60) {
					i++;
				} else if (x >= 0x60 && x < 0x70) {
					i += 2;
				} else if (x >= 0x70 && x < 0x78) {
					i += 3;
				} else if (x >= 0x78 && x < 0x7c) {
					i += 4;
				} else if (x >= 0x7c && x < 0x7e) {
					i += 5;
				} else if (x >= 0x7e && x < 0x7f) {
					i += 6;
				}
			}
			if (controller >= 40) {
				break;
			}
		}
		try {
			if (controller < 40) {
				// Below the limit the whole array is decoded. If decoding throws, "" is returned.
				result = new String(inArray, "UTF-8");
			} else {
				result = new String(inArray, 0, i + 1, "UTF-8") + "...";
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Same decoding as decodeUtf8, but it starts at offset, reads up to offset + length bytes
	 * (capped at the array length), and keeps carriage returns and NUL characters.
	 */
	public static String decodeUtf8Range(byte[] str, int offset, int length) {
		if (length <= 0)
			return "";
		int i, len = offset + length;
		if (str.length < len)
			len = str.length;
		byte[] ch = new byte[2];
		StringBuffer sb = new StringBuffer();
		for (i = offset; i < len;) {

			if ((str[i] >> 7 & 0x01) == 0) // 0xxxxxxx 一个字节
			{
				ch[0] = str[i];
				ch[1] = 0;

				i++;
			} else if ((str[i] >> 5 & 0x07) == 6) // 110xxxxx 10xxxxxx 二个字节
			{
				if ((i + 1) < len)
				{
					ch[0] = (byte) ((str[i] << 6) | str[i + 1] & 0x3f);
					ch[1] = (byte) ((str[i] >> 2) & 0x07);
				} else
					break;
				i += 2;
			} else if ((str[i] >> 4 & 0x0f) == 14) // 1110xxxx 10xxxxxx 10xxxxxx 三个字节
			{
				if ((i + 2) < len)
				{
					ch[0] = (byte) ((str[i + 1] << 6) | str[i + 2] & 0x7f);
					ch[1] = (byte) ((str[i] << 4) | ((str[i + 1] >> 2) & 0x0f));
				} else
					break;
				i += 3;
			} else // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx 四个字节
			{
				if ((i + 3) < len)
				{
					ch[0] = (byte) ((str[i + 2] << 6) | (str[i + 3] & 0x3f));
					ch[1] = (byte) ((str[i + 1] << 4) | ((str[i + 2] >> 4) & 0x0f));
				} else
					break;
				i += 4;
			}

			char c = (char) (((ch[1] << 8) & 0xff00) | (ch[0] & 0x00ff));
			sb.append(c);

		}
		return sb.toString();
	}
}
