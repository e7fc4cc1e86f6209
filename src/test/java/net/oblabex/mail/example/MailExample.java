/*
 * Boots a Spring context with the library's auto-configuration, builds one MailInfo from
 * command-line properties, sends it through MailService and prints the fields that sendMail wrote
 * back. The context is closed once the send returns, so the program exits after a single mail.
 */
package net.oblabex.mail.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.oblabex.mail.AutoConfig;
import net.oblabex.mail.model.MailInfo;
import net.oblabex.mail.service.mail.MailService;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Import;
import org.springframework.core.env.Environment;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

/**
 * A back end using the library: spring.mail.* and the mail's fields (to, cc, bcc, subject, text,
 * html, attach as comma-separated file paths) come as --name=value arguments.
 */
@SpringBootApplication
@Import(AutoConfig.class)
public class MailExample {
    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = SpringApplication.run(MailExample.class, args)) {
            Environment env = context.getEnvironment();
            MailInfo mail = new MailInfo();
            mail.setTo(env.getProperty("to"));
            mail.setCc(env.getProperty("cc"));
            mail.setBcc(env.getProperty("bcc"));
            mail.setSubject(env.getProperty("subject"));
            mail.setText(env.getProperty("text"));
            // An absent html property yields null, which leaves the mail as plain text.
            mail.setIsHTML(env.getProperty("html", Boolean.class));
            List<MultipartFile> files = new ArrayList<>();
            // Spring converts a comma-separated value to an array here; without attach, the empty
            // default gives an empty attachment list rather than null.
            for (String name : env.getProperty("attach", String[].class, new String[0])) {
                Path path = Path.of(name);
                // Each file is read whole into memory and named by its last path segment; no
                // content type is given.
                files.add(new MockMultipartFile("attach", path.getFileName().toString(), null, Files.readAllBytes(path)));
            }
            mail.setAttachments(files);
            // The return value is ignored because sendMail writes its results into the same
            // object, which is printed below.
            context.getBean(MailService.class).sendMail(mail);
            System.out.printf("status=%s from=%s sendDate=%s error=%s%n",
                    mail.getStatus(), mail.getFrom(), mail.getSendDate(), mail.getError());
        }
    }
}
