package net.oblabex.mail;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Scans all of net.oblabex.mail, so importing this config registers MailServiceImpl.
 */
@Configuration
@ComponentScan(basePackages = {"net.oblabex.mail"})
public class AutoConfig {
}
