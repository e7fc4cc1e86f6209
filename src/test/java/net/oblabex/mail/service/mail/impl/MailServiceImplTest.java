/*
 * Runs MailService against an in-process GreenMail SMTP server and checks what comes back on
 * MailInfo. One test sends an HTML mail with an attachment to several recipients and checks
 * delivery, the filled sender and date, the encoded file name and that attachment streams get
 * closed. The others check the validation messages for empty fields and the failure path when no
 * server is reachable.
 */
package net.oblabex.mail.service.mail.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.Resource;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import net.oblabex.mail.example.MailExample;
import net.oblabex.mail.model.MailInfo;
import net.oblabex.mail.service.mail.MailService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockMultipartFile;

/**
 * Port 3025 is where ServerSetupTest.SMTP listens, and the username is the value sendMail is
 * expected to put into from.
 */
@SpringBootTest(classes = MailExample.class,
        properties = {"spring.mail.host=localhost", "spring.mail.port=3025", "spring.mail.username=sender@localhost"})
class MailServiceImplTest {

    @RegisterExtension
    GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);
    @Resource
    MailService mailService;

    private static MailInfo mail(String to, String subject, String text) {
        MailInfo mail = new MailInfo();
        mail.setTo(to);
        mail.setSubject(subject);
        mail.setText(text);
        return mail;
    }

    @Test
    void sendsToEveryRecipientWithAttachmentAndFillsSenderAndDate() throws Exception {
        // Two to addresses plus one cc and one bcc make four recipients, hence the four received
        // messages checked below.
        MailInfo mail = mail("a@localhost,b@localhost", "Report", "<b>Hello</b>");
        mail.setCc("c@localhost");
        mail.setBcc("d@localhost");
        mail.setIsHTML(true);
        // A one-element array lets the anonymous class change the count; it goes up for each
        // opened stream and down for each close, so it ends at 0 only if every stream was closed.
        int[] openStreams = {0};
        // A non-ASCII name checks that the attachment name survives header encoding; it is decoded
        // again before comparing.
        mail.setAttachments(List.of(new MockMultipartFile("file", "月度报告.txt", null,
                "data".getBytes(StandardCharsets.UTF_8)) {
            @Override
            public InputStream getInputStream() throws IOException {
                openStreams[0]++;
                return new FilterInputStream(super.getInputStream()) {
                    @Override
                    public void close() {
                        openStreams[0]--;
                    }
                };
            }
        }));

        MailInfo result = mailService.sendMail(mail);

        // The error text is passed as the assertion message so a failed send shows its cause.
        assertEquals(0, result.getStatus(), result.getError());
        assertEquals("sender@localhost", result.getFrom());
        assertNotNull(result.getSendDate());
        MimeMessage[] received = greenMail.getReceivedMessages();
        assertEquals(4, received.length);
        MimeMultipart body = (MimeMultipart) received[0].getContent();
        // The file name arrives encoded in the header, so it is decoded before the comparison.
        assertEquals("月度报告.txt", MimeUtility.decodeText(body.getBodyPart(1).getFileName()));
        assertEquals(0, openStreams[0]);
    }

    @Test
    void emptyRecipientSubjectOrTextFailsWithOwnMessage() {
        assertEquals("邮件收信人不能为空", mailService.sendMail(mail("", "s", "t")).getError());
        assertEquals("邮件主题不能为空", mailService.sendMail(mail("a@localhost", "", "t")).getError());
        // Null text fails the same way as the empty to and subject strings, with status 1.
        MailInfo noText = mailService.sendMail(mail("a@localhost", "s", null));
        assertEquals(1, noText.getStatus());
        assertEquals("邮件内容不能为空", noText.getError());
    }

    @Test
    void unreachableServerFailsWithError() {
        // With the server stopped the connection fails, and sendMail must report this through
        // status and error rather than throw.
        greenMail.stop();

        MailInfo result = mailService.sendMail(mail("a@localhost", "s", "t"));

        assertEquals(1, result.getStatus());
        assertNotNull(result.getError());
    }
}
