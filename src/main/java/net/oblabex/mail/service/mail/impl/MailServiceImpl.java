/*
 * Sends mail described by a MailInfo through a Spring JavaMailSenderImpl and records the outcome
 * on that same object. sendMail first validates with checkMail, then sendMimeMail builds a
 * multipart MimeMessage, fills in a default sender and date, and sends it. Any exception from
 * either step is caught, so callers read the result from status (0 success, 1 failure) and error
 * instead of catching anything.
 */
package net.oblabex.mail.service.mail.impl;

import java.io.InputStream;
import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;
import javax.mail.internet.MimeUtility;

import net.oblabex.mail.model.MailInfo;
import net.oblabex.mail.service.mail.MailService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.mail.MailProperties;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
public class MailServiceImpl implements MailService {

    private static final Logger log = LoggerFactory.getLogger(MailServiceImpl.class);
    @Resource
    JavaMailSenderImpl mailSender;
    @Resource
    MailProperties mailProperties;

    static {
        // Keeps long MIME parameters, such as encoded attachment names, from being split into RFC
        // 2231 pieces. This is a JVM-wide setting and affects every JavaMail use in the process.
        System.setProperty("mail.mime.splitlongparameters", "false");
    }

    @Override
    public MailInfo sendMail(MailInfo mailInfo) {
        // 发送邮件
        try {
            // Validation runs before any message is built, so a missing field fails fast and its
            // message becomes the error text.
            this.checkMail(mailInfo);
            this.sendMimeMail(mailInfo);
            return mailInfo;
        } catch (Exception e) {
            log.error("发送邮件失败，send email error：", e);
            mailInfo.setStatus(1);
            mailInfo.setError(e.getMessage());
            return mailInfo;
        }
    }

    /**
     * 发送复杂的邮件
     *
     * @param mailVO 邮件
     */
    private void sendMimeMail(MailInfo mailVO) throws RuntimeException {
        try {
            // The true flag turns on multipart mode, which addAttachment needs.
            MimeMessageHelper messageHelper = new MimeMessageHelper(mailSender.createMimeMessage(), true);
            // 设置发件人
            if (StringUtils.isEmpty(mailVO.getFrom())) {
                // This writes into the caller's object, so the returned MailInfo shows the sender
                // actually used.
                mailVO.setFrom(mailProperties.getUsername());
            }
            messageHelper.setFrom(mailVO.getFrom());
            // 设置收件人
            messageHelper.setTo(mailVO.getTo().split(","));
            // 邮件主题
            messageHelper.setSubject(mailVO.getSubject());
            // 邮件内容
            // A null flag means plain text.
            messageHelper.setText(mailVO.getText(), Objects.equals(mailVO.getIsHTML(), Boolean.TRUE));
            // 抄送方
            if (!StringUtils.isEmpty(mailVO.getCc())) {
                // A value such as "a@x,b@y" becomes two addresses.
                messageHelper.setCc(mailVO.getCc().split(","));
            }
            // 密送方
            if (!StringUtils.isEmpty(mailVO.getBcc())) {
                messageHelper.setBcc(mailVO.getBcc().split(","));
            }
            // 处理附件
            if (mailVO.getAttachments() != null) {
                for (MultipartFile attachment : mailVO.getAttachments()) {
                    try (InputStream inputStream = attachment.getInputStream()) {
                        // An attachment without an original filename is skipped without an error.
                        if (Objects.nonNull(inputStream) && Objects.nonNull(attachment.getOriginalFilename())) {
                            // encodeText returns a non-ASCII name in RFC 2047 encoded form and an
                            // ASCII name unchanged.
                            messageHelper.addAttachment(MimeUtility.encodeText(attachment.getOriginalFilename()), attachment);
                        }
                    }
                }
            }
            // 发送日期
            if (StringUtils.isEmpty(mailVO.getSendDate())) {
                // isEmpty is true for a null Date, so a missing date becomes the current time.
                mailVO.setSendDate(new Date());
            }
            messageHelper.setSentDate(mailVO.getSendDate());
            // 发送邮件
            mailSender.send(messageHelper.getMimeMessage());
            mailVO.setStatus(0);
            log.info("发送邮件成功：{}->{}", mailVO.getFrom(), mailVO.getTo());
        } catch (Exception e) {
            mailVO.setStatus(1);
            // The wrapper's message is the cause's toString, so the error text sendMail stores
            // starts with the original exception's class name.
            throw new RuntimeException(e);
        }
    }

    /**
     * isEmpty does not trim, so a whitespace-only recipient, subject or text passes this check.
     */
    private void checkMail(MailInfo mailVo) {
        if (StringUtils.isEmpty(mailVo.getTo())) {
            throw new RuntimeException("邮件收信人不能为空");
        }
        if (StringUtils.isEmpty(mailVo.getSubject())) {
            throw new RuntimeException("邮件主题不能为空");
        }
        if (StringUtils.isEmpty(mailVo.getText())) {
            throw new RuntimeException("邮件内容不能为空");
        }
    }
}
