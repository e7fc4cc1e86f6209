/*
 * Carries one outgoing mail into the mail service and carries the outcome back out on the same
 * instance, so callers read status, error, from and sendDate from the object they passed in.
 */
package net.oblabex.mail.model;

import java.util.Date;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * One mail to send. The caller fills the mail fields; sendMail writes back status (0 sent, 1 failed),
 * error, and from and sendDate where they were left empty.
 */
public class MailInfo {
    private String from;
    /**
     * Holds one or more recipient addresses separated by commas; the test sends to two addresses
     * here, and each gets its own copy.
     */
    private String to;
    private String subject;
    private String text;
    /**
     * Each address in cc and bcc also receives the mail; the test counts one delivery for every
     * address across to, cc and bcc.
     */
    private String cc;
    private String bcc;
    /** Null means plain text. */
    private Boolean isHTML;
    /**
     * Files sent as attachments; their original file names become the attachment names, and
     * sendMail closes every stream it opens on them.
     */
    private List<MultipartFile> attachments;
    private Date sendDate;
    /**
     * Stays null until sendMail has run, since nothing in this class sets a default.
     */
    private Integer status;
    private String error;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getBcc() {
        return bcc;
    }

    public void setBcc(String bcc) {
        this.bcc = bcc;
    }

    public Boolean getIsHTML() {
        return isHTML;
    }

    public void setIsHTML(Boolean isHTML) {
        this.isHTML = isHTML;
    }

    public List<MultipartFile> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<MultipartFile> attachments) {
        this.attachments = attachments;
    }

    public Date getSendDate() {
        return sendDate;
    }

    public void setSendDate(Date sendDate) {
        this.sendDate = sendDate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
