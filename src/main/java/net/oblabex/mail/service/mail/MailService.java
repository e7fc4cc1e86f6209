package net.oblabex.mail.service.mail;

import net.oblabex.mail.model.MailInfo;

/**
 * The returned object carries the outcome: status 0 on success, 1 on failure.
 */
public interface MailService {
    /**
     * 公共发送邮件方法
     * 这里使用的发送方式是通过发MimeMessage实现的。
     *
     * @param mailInfo mailInfo
     * @return 带有发送状态的邮件信息
     */
    MailInfo sendMail(MailInfo mailInfo);
}
